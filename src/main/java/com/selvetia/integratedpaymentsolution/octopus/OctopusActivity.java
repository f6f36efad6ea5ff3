package com.selvetia.integratedpaymentsolution.octopus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.query.SessionInfo;
import com.selvetia.integratedpaymentsolution.query.SessionQuery;
import com.selvetia.integratedpaymentsolution.query.SessionStatus;

/**
 * Transparent bridge activity. It launches the Octopus app for a result, then re-queries the
 * session to learn the final status. Whatever happens, it reports to the current OctopusPayment.
 */
public class OctopusActivity extends Activity {
    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_OCTOPUS_URI = "octopusUri";

    public PaymentStatus paymentStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String octopusUri = intent.getStringExtra(EXTRA_OCTOPUS_URI);
        // A null or missing URI extra makes Uri.parse throw before the Octopus app is launched.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(octopusUri));
        // An activity recreated while the Octopus app is in front gets that launch's result, so
        // only the first one launches the app.
        if (savedInstanceState == null) {
            startActivityForResult(myIntent, 10000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10000) {
            Log.d("OctopusActivity", "Return from OctopusPayment App");

            // The session id comes from the launching intent, set by OctopusPayment.
            final String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);

            // The true flag differs from the initial query in OctopusPayment, which passes false.
            new SessionQuery(OctopusPayment.getCurrent().getApiUrl()).getPaymentSessionInfo(sessionId, true, new SessionQuery.ResultCallback() {
                @Override
                public void onSuccess(SessionInfo sessionInfo) {
                    String status = sessionInfo.getStatus();
                    if (TextUtils.isEmpty(status)) {
                        Log.e("OctopusActivity", "Empty Status");
                        // With no status set, onDestroy reports UNCONFIRMED once the activity
                        // is finished.
                        finish();

                    } else {
                        // APPROVED maps to APPROVED, DECLINED and NOT_VALID map to DECLINED,
                        // CANCELLED maps to CANCELLED, and anything else, unknown text included
                        // (getByValue answers null), maps to UNCONFIRMED.
                        SessionStatus sessionStatus = SessionStatus.getByValue(status);
                        switch (sessionStatus == null ? SessionStatus.UNCONFIRMED : sessionStatus) {
                            case APPROVED:
                                paymentStatus = PaymentStatus.APPROVED;
                                break;
                            case DECLINED:
                            case NOT_VALID:
                                paymentStatus = PaymentStatus.DECLINED;
                                break;
                            case CANCELLED:
                                paymentStatus = PaymentStatus.CANCELLED;
                                break;
                            default:
                                paymentStatus = PaymentStatus.UNCONFIRMED;
                                break;
                        }

                        // do not send success callback until activity is finished
                        finish();
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    Log.e("OctopusActivity", errorString);
                    // paymentStatus stays null, so onDestroy reports UNCONFIRMED once the
                    // activity is finished.
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // A destroy that is not a finish, by a configuration change or by the system, reports
        // nothing: the activity is recreated and reports when it finishes.
        if (!isFinishing()) {
            super.onDestroy();
            return;
        }
        // If no status was set, the result is UNCONFIRMED. That covers the activity being
        // destroyed before the query returns, or a failed query.
        if (paymentStatus == null) {
            paymentStatus = PaymentStatus.UNCONFIRMED;
        }
        OctopusPayment.getCurrent().finish(paymentStatus);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // make back button not clickable
    }
}
