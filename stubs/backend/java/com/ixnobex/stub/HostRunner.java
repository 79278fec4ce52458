/*
 * The app's host under Robolectric: the Robolectric runner, with Apache HttpClient taken whole
 * from the class path. android-all holds older copies of a few org.apache.http classes
 * (SSLSocketFactory among them) that don't fit httpclient 4.5's DefaultHttpClient, and
 * Robolectric otherwise prefers them.
 */
package com.ixnobex.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
