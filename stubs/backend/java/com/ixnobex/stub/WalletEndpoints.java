/* Backend stand-in: the wallet, its top-ups and money transfer. */
package com.ixnobex.stub;

class WalletEndpoints {
    static void register() {
    }
}
