/* Stand-in for the card-reader SDK's handler message codes (not available here). The app's
 * handlers compare Message.what with these values. The names are this stand-in's own. */
package com.pnsol.sdk.interfaces;

public interface PaymentTransactionConstants {

    int SALE_APPROVED = 1001;
    int SALE_DECLINED = 1002;
    int VOID_APPROVED = 1003;
    int VOID_DECLINED = 1004;
    /** obj is a message string. */
    int TRANSACTION_FAILED = 1008;
    int ACTIVATION_SUCCESS = 1018;
    /** obj is a message string. */
    int ACTIVATION_FAILURE = 1019;
    /** obj is the ArrayList of the card's application names to choose from. */
    int EMV_APPLICATION_LIST = 2048;
    /** obj is a message string. */
    int ERROR = -1;
}
