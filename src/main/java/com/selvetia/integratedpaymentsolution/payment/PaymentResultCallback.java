/*
 * Receives the result of a payment when SpiralPayment.finish runs.
 */
package com.selvetia.integratedpaymentsolution.payment;

public interface PaymentResultCallback {
    void onFinish(PaymentResult paymentResult);
}
