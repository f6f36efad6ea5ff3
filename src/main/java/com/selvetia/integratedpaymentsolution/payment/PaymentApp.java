/*
 * Binds each payment app to the package name that SpiralPayment uses to detect it on the device
 * and to open its store page.
 */
package com.selvetia.integratedpaymentsolution.payment;

public enum PaymentApp {
    ALIPAY_HK("hk.alipay.wallet"),
    ALIPAY_CN("com.eg.android.AlipayGphone"),
    OCTOPUS("com.octopuscards.nfc_reader");

    public String getPackageName() {
        return packageName;
    }

    public final String packageName;

    PaymentApp(String packageName){

        this.packageName = packageName;
    }
}
