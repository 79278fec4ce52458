/* Backend stand-in: ration cards, Aadhaar and voter ID. */
package com.ixnobex.stub;

class CardEndpoints {
    static void register() {
    }
}
