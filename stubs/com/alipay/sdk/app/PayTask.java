// Stand-in for the Alipay SDK's PayTask (a billing service, not served here and not rebuilt):
// payV2 answers unpaid, resultStatus 4000, unless a test's own call to answerForTest set another
// answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "4000";
    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer. */
    public static void answerForTest(String resultStatus) {
        answer = resultStatus;
    }

    /**
     * orderInfo is ignored here, unlike Alipay's real payV2.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
