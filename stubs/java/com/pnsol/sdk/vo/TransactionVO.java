/* Stand-in for the card-reader SDK's transaction result (not available here): the Message.obj of
 * an approved transaction. */
package com.pnsol.sdk.vo;

public class TransactionVO {

    private final String paymentId;

    public TransactionVO(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
