/* Stand-in for the Axis UPI SDK's transaction result (not available here). status is "SUCCESS"
 * for a paid transaction; otherwise errorCode and errorDescription say why. */
package com.dortedex.axismerchantsdk.model;

import java.io.Serializable;

public class UpiResponse implements Serializable {

    String status;
    String txnId;
    String txnRef;
    String customResponse;
    String errorCode;
    String errorDescription;

    public String getStatus() {
        return status;
    }
    public void setStatus(String val) {
        this.status = val;
    }
    public String getTxnId() {
        return txnId;
    }
    public void setTxnId(String val) {
        this.txnId = val;
    }
    public String getTxnRef() {
        return txnRef;
    }
    public void setTxnRef(String val) {
        this.txnRef = val;
    }
    public String getCustomResponse() {
        return customResponse;
    }
    public void setCustomResponse(String val) {
        this.customResponse = val;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(String val) {
        this.errorCode = val;
    }
    public String getErrorDescription() {
        return errorDescription;
    }
    public void setErrorDescription(String val) {
        this.errorDescription = val;
    }
}
