/*
 * Runs an Alipay payment for a session and reports its outcome as a PaymentStatus. pay stores the
 * callback and a fresh PaymentResult, then fetches the session info. When the session type is
 * ALIPAYHK it checks that the Alipay HK app is installed. It then hands the order info to the
 * Alipay SDK on a worker thread. The SDK's raw result map comes back through resultHandler on the
 * main thread. There resultStatus is mapped in two steps, first to an int code and then to a
 * PaymentStatus passed to finish. Every branch, the failures included, ends by calling finish with
 * a status.
 */
package com.selvetia.integratedpaymentsolution.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.selvetia.integratedpaymentsolution.payment.PaymentApp;
import com.selvetia.integratedpaymentsolution.payment.PaymentResult;
import com.selvetia.integratedpaymentsolution.payment.PaymentResultCallback;
import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;
import com.selvetia.integratedpaymentsolution.query.SessionInfo;
import com.selvetia.integratedpaymentsolution.query.SessionQuery;

import java.util.Map;

public class AlipayPayment extends SpiralPayment {

    public AlipayPayment(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    public void pay(final String sessionId, final PaymentResultCallback callback) {
        this.callback = callback;
        // A new PaymentResult is built for this sessionId on every call, replacing any left on
        // this instance by an earlier pay call.
        this.result = new PaymentResult(sessionId);

        // The API URL comes from SpiralPayment.current, not from this instance. It must be
        // set before pay is called, or this throws.
        SpiralPayment current = SpiralPayment.current;
        if (current == null) {
            throw new IllegalStateException("Current payment is null");
        }
        String apiUrl = current.getApiUrl();

        // The rest of the flow runs only from this query's onSuccess or onFailure, and a failed
        // query reports QUERY_FAILED.
        new SessionQuery(apiUrl).getPaymentSessionInfo(sessionId, false, new SessionQuery.ResultCallback() {
            @Override
            public void onSuccess(SessionInfo sessionInfo) {
                // only the Alipay HK app is checked for installation
                if (sessionInfo.getType().equals("ALIPAYHK")) {
                    PaymentApp paymentApp = PaymentApp.ALIPAY_HK;
                    if (!isPaymentAppInstalled(paymentApp)) {
                        Log.e("AlipayPayment", String.format("%s does not exist", paymentApp.getPackageName()));
                        finish(PaymentStatus.APP_NOT_INSTALLED);
                        return;
                    }
                }
                final String orderInfo = sessionInfo.getAlipayOrderInfo();
                // TextUtils.isEmpty treats both null and an empty string as missing, so either one
                // reports QUERY_FAILED without starting the SDK.
                if (TextUtils.isEmpty(orderInfo)) {
                    Log.e("AlipayPayment", "Empty Alipay Order Info");
                    finish(PaymentStatus.QUERY_FAILED);
                } else {
                    // PayTask.payV2 blocks until the Alipay flow returns, so it runs on its own
                    // thread rather than the main thread, and its result is posted back instead of
                    // being handled here.
                    Thread payThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = 1;  // marks a pay result for the handler below
                            msg.obj = result;
                            resultHandler.sendMessage(msg);
                        }
                    });
                    payThread.start();
                }
            }

            @Override
            public void onFailure(String errorString) {
                Log.e("AlipayPayment", errorString);
                finish(PaymentStatus.QUERY_FAILED);
            }
        });
    }

    /**
     * The Handler is bound to the main looper, so handleMessage and the finish calls it makes run
     * on the main thread, whatever thread sent the message.
     */
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {  // pay result sent from the pay thread above
                // AlipayPaymentResult wraps the map returned by payV2, and resultStatus is the
                // SDK's status code as a string.
                AlipayPaymentResult result = new AlipayPaymentResult((Map<String, String>) msg.obj);
                String resultStatus = result.getResultStatus();

                // A resultStatus not listed below keeps -1, which the second switch sends to its
                // default. The codes 0 to 6 serve only to group statuses for that switch.
                int paymentResult = -1;
                // 判断resultStatus 为 "9000" 则代表支付成功
                switch (resultStatus) {
                    case "9000":
                        // order paid
                        paymentResult = 0;
                        break;
                    case "8000":
                        paymentResult = 2;
                        break;
                    case "6004":
                        paymentResult = 3;
                        break;
                    case "6006":
                        paymentResult = 4;
                        break;
                    case "6001":
                        // client cancellation
                        paymentResult = 1;
                        break;
                    case "4000":
                        paymentResult = 5;
                        break;
                    case "6002":
                        paymentResult = 6;
                        break;
                }

                // Worked example: resultStatus 8000 gives code 2 and so UNCONFIRMED, 6002 gives 6
                // and so DECLINED, and an unlisted status such as 1234 keeps -1 and also ends as
                // DECLINED.
                switch (paymentResult) {
                    case 0:
                        finish(PaymentStatus.APPROVED);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // Codes 2, 3 and 4, from resultStatus 8000, 6004 and 6006, are reported as
                        // UNCONFIRMED and not as declines.
                        finish(PaymentStatus.UNCONFIRMED);
                        break;
                    case 1:
                        finish(PaymentStatus.CANCELLED);
                        break;
                    default:
                        // 5, 6 and unknown result codes
                        finish(PaymentStatus.DECLINED);
                        break;
                }
            }
        }
    };
}
