/*
 * Read-only holder for a payload with its signature, a payment method, an error message, a status,
 * a code and a validity flag; it defines no setters and no constructor.
 */
package com.brimeno.network.model;

public class IAP {
    private String code;
    private String payload;
    private int status;
    private String error;
    private String signature;
    private String paymentMethod;
    private boolean valid;

    public String getSignature() {
        return signature;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getError() {
        return error;
    }

    public boolean getValid() {
        return valid;
    }

    public String getPayload() {
        return payload;
    }
}
