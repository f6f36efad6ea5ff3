/*
 * Outcomes reported in PaymentResult; NOT_SUPPORTED is what SpiralPayment.pay reports for a
 * session id it cannot route.
 */
package com.selvetia.integratedpaymentsolution.payment;

public enum PaymentStatus {
    APPROVED, CANCELLED, DECLINED, UNCONFIRMED,

    QUERY_FAILED,
    NOT_SUPPORTED,

    APP_NOT_INSTALLED
}
