/* Backend stand-in: revenue certificates and applications. */
package com.ixnobex.stub;

class CertificateEndpoints {
    static void register() {
    }
}
