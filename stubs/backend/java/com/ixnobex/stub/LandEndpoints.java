/* Backend stand-in: land records, encumbrance and marriage registration. */
package com.ixnobex.stub;

class LandEndpoints {
    static void register() {
    }
}
