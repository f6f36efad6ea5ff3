package app.spiral.webview;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.spiralwebview.SpiralWebViewActivity;

public class SpiralWebViewClient extends WebViewClient {
    /**
     * Receives the payment status, which is set before finish is called.
     */
    public final SpiralWebViewActivity activity;

    public SpiralWebViewClient(SpiralWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("onPageFinished", url);
        super.onPageFinished(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("loading", url);

        // Only exact matches count, so a variant URL with extra query text goes on to normal
        // loading.
        switch (url) {
            case "spiral://checkout/pay/success":
                activity.status = PaymentStatus.APPROVED;
                activity.finish();
                // Returning true stops the WebView from trying to load the custom-scheme URL.
                return true;
            case "spiral://checkout/pay/fail":
            // A timeout is reported the same as a failure, as DECLINED.
            case "spiral://checkout/pay/timeout":
                activity.status = PaymentStatus.DECLINED;
                activity.finish();
                return true;
            case "spiral://checkout/pay/cancelled":
                activity.status = PaymentStatus.CANCELLED;
                activity.finish();
                return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("loading", request.getUrl().toString());

        switch (request.getUrl().toString()) {
            case "spiral://checkout/pay/success":
                activity.status = PaymentStatus.APPROVED;
                activity.finish();
                return true;
            case "spiral://checkout/pay/fail":
            case "spiral://checkout/pay/timeout":
                activity.status = PaymentStatus.DECLINED;
                activity.finish();
                return true;
            case "spiral://checkout/pay/cancelled":
                activity.status = PaymentStatus.CANCELLED;
                activity.finish();
                return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
