/* Backend stand-in: recharges and bill payments. */
package com.ixnobex.stub;

class BillEndpoints {
    static void register() {
    }
}
