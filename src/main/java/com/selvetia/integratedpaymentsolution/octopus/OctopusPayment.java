/*
 * Starts an Octopus payment for a session by way of OctopusActivity and reports the outcome as a
 * PaymentStatus. pay first checks that the Octopus app is installed. It then queries the session
 * for an Octopus URI and launches OctopusActivity with the session id and that URI as extras.
 * OctopusActivity opens the app, queries the session again on return, and reports through
 * getCurrent().finish when it finishes. This payment must therefore still be SpiralPayment.current
 * at that point. Failures before the launch call finish here directly.
 */
package com.selvetia.integratedpaymentsolution.octopus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selvetia.integratedpaymentsolution.payment.PaymentApp;
import com.selvetia.integratedpaymentsolution.payment.PaymentResult;
import com.selvetia.integratedpaymentsolution.payment.PaymentResultCallback;
import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;
import com.selvetia.integratedpaymentsolution.query.SessionInfo;
import com.selvetia.integratedpaymentsolution.query.SessionQuery;

public class OctopusPayment extends SpiralPayment {

    public OctopusPayment(Activity activity, String url ) {
        super(activity, url);
    }

    /**
     * Throws unless SpiralPayment.current is an OctopusPayment. OctopusActivity relies on
     * this to report its result.
     */
    public static OctopusPayment getCurrent(){
        SpiralPayment payment = SpiralPayment.current;
        if (payment instanceof OctopusPayment){
            return (OctopusPayment) payment;
        }

        throw new IllegalStateException("current payment is not OctopusPayment");
    }

    @Override
    public void pay(final String sessionId, final PaymentResultCallback callback) {
        this.callback = callback;
        this.result = new PaymentResult(sessionId);

        // The app check comes before any query, so a missing app reports APP_NOT_INSTALLED without
        // contacting the API.
        if (!isPaymentAppInstalled(PaymentApp.OCTOPUS)) {
            Log.e("OctopusPayment", String.format("%s does not exist", PaymentApp.OCTOPUS.getPackageName()));
            super.finish(PaymentStatus.APP_NOT_INSTALLED);

        } else {
            // This query uses this instance's own apiUrl field, and an empty or missing URI in the
            // answer reports QUERY_FAILED.
            new SessionQuery(apiUrl).getPaymentSessionInfo(sessionId, false, new SessionQuery.ResultCallback() {
                @Override
                public void onSuccess(SessionInfo sessionInfo) {
                    String octopusUri = sessionInfo.getOctopusUri();
                    if (TextUtils.isEmpty(octopusUri)) {
                        Log.e("OctopusPayment", "Empty Octopus Uri");
                        finish(PaymentStatus.QUERY_FAILED);

                    } else {
                        // start a activity to start Octopus app
                        // so that get the return event by OnActivityResult when back from Octopus app
                        Intent intent = new Intent(activity, OctopusActivity.class);
                        intent.putExtra(OctopusActivity.EXTRA_SESSION_ID, sessionId);
                        intent.putExtra(OctopusActivity.EXTRA_OCTOPUS_URI, octopusUri);
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                        // OctopusActivity in the task instead of stacking a second copy on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    Log.e("OctopusPayment", errorString);
                    finish(PaymentStatus.QUERY_FAILED);
                }
            });

        }
    }

    @Override
    public void finish(PaymentStatus status) {
        super.finish(status);
    }
}
