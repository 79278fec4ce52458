/*
 * The start command (README): the manifest's launcher screen under Robolectric, with the
 * backend stand-in running. It follows the screens the app opens and prints what the screen
 * shows once the app rests.
 */
package com.ixnobex.stub;

import android.app.Activity;

import com.ixnobex.main.LoadingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendStub.start();
        LoadingScreen splash = AppHost.start(LoadingScreen.class, null);
        System.out.println("[" + splash.getClass().getSimpleName() + "] " + AppHost.shown(splash));
        splash.splashTread.join();
        Activity screen = splash;
        for (Activity next = AppHost.follow(); next != null; next = AppHost.follow()) {
            screen = next;
        }
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + String.join(" | ", AppHost.shown(screen)));
    }
}
