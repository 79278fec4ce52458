/*
 * Holds the values for a UPI payment request as plain strings plus a map of extra key/value pairs,
 * with a getter and setter per field and a toString that prints all of them. No field is checked
 * or converted here, and every string stays null until its setter is called.
 */
package com.dortedex.axismerchantsdk.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UpiParams implements Serializable {

    /**
     * Amount is kept as text exactly as set; no number parsing or formatting happens in this
     * class.
     */
    String amount;
    String merchAuthToken;
    String merchantId;
    String merchantChannelId;
    String mccCode;
    String unqTxnId;
    String unqCustomerId;
    String customerName;
    String mobileNumber;
    String emailId;
    String txnDetail;
    String currency;
    String orderId;


    /**
     * Starts as an empty HashMap; both setCustomParameters and setCustomParamters replace it with
     * the caller's map.
     */
    Map<String, String> customParameters = new HashMap<String, String>();

    /**
     * Returns the stored map itself, so a caller that adds entries changes this object's custom
     * parameters.
     */
    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    /**
     * Keeps the caller's reference rather than copying it, so later changes to that map show up
     * here.
     */
    public void setCustomParameters(Map<String, String> customParameters) {
        this.customParameters = customParameters;
    }


    /**
     * The accessor name differs from the field it reads, merchAuthToken.
     */
    public String getMerchantAuthToken() {
        return merchAuthToken;
    }
    public void setMerchantAuthToken(String val) {
        this.merchAuthToken = val;
    }
    public String getMerchantId() {
        return merchantId;
    }
    public void setMerchantId(String val) {
        this.merchantId = val;
    }
    public String getMerchantChannelId() {
        return merchantChannelId;
    }
    public void setMerchantChannelId(String val) {
        this.merchantChannelId = val;
    }
    public String getMccCode() {
        return mccCode;
    }
    public void setMccCode(String val) {
        this.mccCode = val;
    }
    public String getUnqTxnId() {
        return unqTxnId;
    }
    public void setUnqTxnId(String val) {
        this.unqTxnId = val;
    }
    public String getUnqCustomerId() {
        return unqCustomerId;
    }
    public void setUnqCustomerId(String val) {
        this.unqCustomerId = val;
    }
    public String getCustomerName() {
        return customerName;
    }
    public void setCustomerName(String val) {
        this.customerName = val;
    }
    public String getMobileNumber() {
        return mobileNumber;
    }
    public void setMobileNumber(String val) {
        this.mobileNumber = val;
    }
    public String getEmailId() {
        return emailId;
    }
    public void setEmailId(String val) {
        this.emailId = val;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String val) {
        this.amount = val;
    }
    public String getTxnDetail() {
        return txnDetail;
    }
    public void setTxnDetail(String val) {
        this.txnDetail = val;
    }
    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String val) {
        this.currency = val;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String val) {
        this.orderId = val;
    }

    /**
     * Writes the same field as setCustomParameters but accepts only a HashMap.
     */
    public void setCustomParamters(HashMap<String, String> customHashMap) { this.customParameters = customHashMap; }

    /**
     * Prints each string field in quotes, including unset ones as 'null', for example
     * amount='null'; merchAuthToken comes after orderId, and the custom map is printed last
     * through its own toString.
     */
    @Override
    public String toString() {
        return "UpiParams{" +
                "amount='" + amount + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", merchantChannelId='" + merchantChannelId + '\'' +
                ", mccCode='" + mccCode + '\'' +
                ", unqTxnId='" + unqTxnId + '\'' +
                ", unqCustomerId='" + unqCustomerId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", emailId='" + emailId + '\'' +
                ", txnDetail='" + txnDetail + '\'' +
                ", currency='" + currency + '\'' +
                ", orderId='" + orderId + '\'' +
                ", merchAuthToken='" + merchAuthToken + '\'' +
                ", customParameters=" + customParameters.toString() +
                '}';
    }
}
