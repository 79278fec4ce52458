/* Backend stand-in: birth and death registration and municipal certificates. */
package com.ixnobex.stub;

class CdmaEndpoints {
    static void register() {
    }
}
