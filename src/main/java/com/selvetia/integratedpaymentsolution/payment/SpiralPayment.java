/*
 * Routes a payment session to the handler for its provider and reports the outcome through a
 * callback. pay picks a subclass from the session id's prefix, stores it in the static current
 * field and forwards the call to it. That subclass later calls finish, which sets the status,
 * invokes the callback and clears current. Helpers check whether a provider's app is installed and
 * open its store page.
 */
package com.selvetia.integratedpaymentsolution.payment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selvetia.integratedpaymentsolution.alipay.AlipayPayment;
import com.selvetia.integratedpaymentsolution.octopus.OctopusPayment;
import com.selvetia.integratedpaymentsolution.spiralwebview.SpiralWebViewPayment;

import java.util.List;

/**
 * Base class for all payments
 * (Subclass & static use)
 */
public class SpiralPayment {

    public Activity activity;
    public String apiUrl;
    public PaymentResult result;
    public PaymentResultCallback callback;
    /**
     * Payment in progress, which SpiralWebViewActivity reads to report back; pay sets it and
     * finish resets it to null.
     */
    public static SpiralPayment current;

    /**
     * Session id prefixes that pay matches in declaration order; the first constant whose prefix
     * starts the id wins.
     */
    public enum PaymentPrefix {
        ALIPAY("AL"), WECHAT_PAY("WC"), MASTERCARD("MPGS"), HSBC_FPS("HF"), JETCO_FPS("JF"), OCTOPUS("OT");

        public final String prefix;

        PaymentPrefix(String prefix) {
            this.prefix = prefix;
        }
    }

    public SpiralPayment(Activity activity, String apiUrl) {
        this.activity = activity;
        this.apiUrl = apiUrl;
    }

    /**
     * Requires pay to have run first, since result and callback are set there; the callback runs
     * on the caller's thread before current is cleared.
     */
    public void finish(PaymentStatus paymentStatus) {
        result.setPaymentStatus(paymentStatus);
        callback.onFinish(result);
        current = null;
    }

    // <editor-fold defaultstate="collapsed" desc="Checking Installed Payment App">
    public boolean isPaymentAppInstalled(PaymentApp paymentApp) {
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo: packageInfoList) {
            // Substring match, so any installed package whose name contains the target also counts
            // as installed.
            if (packageInfo.packageName.contains(paymentApp.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Download Payment Apps">
    public void openGooglePlay2DownloadPaymentApp(PaymentApp paymentApp){
        // Tries the Play Store app scheme first and falls back to the web page when no activity
        // handles that scheme.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paymentApp.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Log.e("SpiralPayment", "Google Play is not found");
            e.printStackTrace();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + paymentApp.getPackageName())));
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Payment Routing">
    public void pay(String sessionId, PaymentResultCallback callback) {
        // Set on this router as well, so the NOT_SUPPORTED path below can report through finish.
        this.callback = callback;
        result = new PaymentResult(sessionId);

        // Navigate to the corresponded payment method
        PaymentPrefix paymentPrefix = null;
        if (!TextUtils.isEmpty(sessionId)) {
            for (PaymentPrefix pp: PaymentPrefix.values()) {
                if (sessionId.startsWith(pp.prefix)) {
                    paymentPrefix = pp;
                    break;
                }
            }
        }
        // Example: "MPGS123" goes to the web view handler, while a WECHAT_PAY id, an empty id or
        // an unknown prefix is reported as NOT_SUPPORTED at once.
        if (paymentPrefix != null && paymentPrefix != PaymentPrefix.WECHAT_PAY) {
            switch (paymentPrefix) {
                case ALIPAY:
                    current = new AlipayPayment(activity, apiUrl);
                    break;
                case MASTERCARD:
                case HSBC_FPS:
                case JETCO_FPS:
                    current = new SpiralWebViewPayment(activity, apiUrl);
                    break;
                case OCTOPUS:
                    current = new OctopusPayment(activity, apiUrl);
                    break;
            }
            current.pay(sessionId, callback);
        } else {
            finish(PaymentStatus.NOT_SUPPORTED);
        }
    }
    // </editor-fold>

    public String getApiUrl() {
        return apiUrl;
    }
}
