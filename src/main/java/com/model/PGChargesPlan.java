/*
 * Holds one payment-charges row read from JSON, storing the id, mode, type, charges, tax and total
 * exactly as given as strings, with plain getters and setters and no arithmetic between them.
 */
package com.model;

import org.json.JSONObject;

public class PGChargesPlan {

    /**
     * Every value stays a string, so callers that compare or add GatewayCharges, Servicetax1 and
     * Total must parse them first.
     */
    private String PaymentId;
    private String PaymentMode;
    private String GatewayCharges;
    private String PaymentType;
    private String Servicetax1;
    private String GatewayCharges1;
    private String Total;

    /**
     * optString gives an empty string for an absent key and the text form for a number. A row
     * lacking "Servicetax1" stores "", and a numeric Total of 105.5 stores "105.5"; nothing is
     * trimmed or validated.
     */
    public PGChargesPlan(JSONObject jsonObject1) {
        PaymentId = jsonObject1.optString("PaymentId");
        PaymentMode = jsonObject1.optString("PaymentMode");
        GatewayCharges = jsonObject1.optString("GatewayCharges");
        PaymentType = jsonObject1.optString("PaymentType");
        Servicetax1 = jsonObject1.optString("Servicetax1");
        GatewayCharges1 = jsonObject1.optString("GatewayCharges1");
        Total = jsonObject1.optString("Total");
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getGatewayCharges() {
        return GatewayCharges;
    }

    public void setGatewayCharges(String gatewayCharges) {
        GatewayCharges = gatewayCharges;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getServicetax1() {
        return Servicetax1;
    }

    public void setServicetax1(String servicetax1) {
        Servicetax1 = servicetax1;
    }

    public String getGatewayCharges1() {
        return GatewayCharges1;
    }

    public void setGatewayCharges1(String gatewayCharges1) {
        GatewayCharges1 = gatewayCharges1;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }
}
