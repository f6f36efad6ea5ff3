/*
 * Carries the outcome handed to PaymentResultCallback: the session id is fixed at construction,
 * and the status stays null until SpiralPayment.finish sets it just before the callback runs.
 */
package com.selvetia.integratedpaymentsolution.payment;

public class PaymentResult {
    public PaymentStatus paymentStatus;
    public String sessionId;

    public PaymentResult(String sessionId){
        this.sessionId = sessionId;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }
    public String getSessionId() {
        return sessionId;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
