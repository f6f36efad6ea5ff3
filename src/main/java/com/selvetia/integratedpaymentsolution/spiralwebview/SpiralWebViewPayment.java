/*
 * Handles the web-checkout session prefixes that SpiralPayment.pay routes here by opening
 * SpiralWebViewActivity, which reports the outcome back through this object's finish when it
 * closes.
 */
package com.selvetia.integratedpaymentsolution.spiralwebview;

import android.app.Activity;
import android.content.Intent;

import androidx.core.os.ConfigurationCompat;

import com.selvetia.integratedpaymentsolution.payment.PaymentResult;
import com.selvetia.integratedpaymentsolution.payment.PaymentResultCallback;
import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;

public class SpiralWebViewPayment extends SpiralPayment {

    public SpiralWebViewPayment(Activity activity, String apiUrl) {
        super(activity, apiUrl);
    }

    @Override
    public void finish(PaymentStatus paymentStatus) {
        super.finish(paymentStatus);
    }

    @Override
    public void pay(String sessionId, PaymentResultCallback callback) {
        // Stored on this instance because the activity calls finish on current, which is this
        // object.
        this.callback = callback;
        result = new PaymentResult(sessionId);

        Intent intent = new Intent(activity, SpiralWebViewActivity.class);
        intent.putExtra(SpiralWebViewActivity.EXTRA_SESSION_ID, sessionId);
        // Uses the first configured locale trimmed to five characters, e.g. "zh_HK_#Hant" becomes
        // "zh_HK" and "en" stays "en".
        String locale = ConfigurationCompat.getLocales(activity.getResources().getConfiguration()).get(0).toString();
        locale = locale.substring(0, Math.min(5, locale.length()));
        intent.putExtra(SpiralWebViewActivity.EXTRA_LOCALE, locale);
        // Clears any activities above an existing SpiralWebViewActivity in the task instead of
        // stacking another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
