/*
 * Shows the hosted checkout page for a session in a WebView and reports the outcome when the
 * activity finishes. onCreate loads the page with the session id and locale taken from the intent
 * extras. A back press records CANCELLED. On a real finish, onDestroy passes the recorded status,
 * or UNCONFIRMED if none was recorded, to SpiralPayment.current.
 */
package com.selvetia.integratedpaymentsolution.spiralwebview;

import app.spiral.webview.SpiralDownloadListener;
import app.spiral.webview.SpiralWebViewClient;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvetia.integratedpaymentsolution.databinding.ActivityWebViewBinding;
import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SpiralWebViewActivity extends Activity {

	public WebView wv;
	public static final String EXTRA_LOCALE = "locale";
	public static final String EXTRA_SESSION_ID = "sessionId";
	/**
	 * Null until an outcome is recorded; back press and destroy both keep the first recorded
	 * value.
	 */
	public PaymentStatus status;

	public ActivityWebViewBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityWebViewBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		wv = binding.wv;
		WebSettings settings = wv.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");

		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Hardware rendering
		wv.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

		// Specify WebViewClient and DownloadListener
		wv.setWebViewClient(new SpiralWebViewClient(this));
		wv.setDownloadListener(new SpiralDownloadListener(this));

		// Specify payment URL
		// Pass sessionID generated from Create Payment API
		// Pass your UI locale
		try {
			// The session id extra must be present, since URLEncoder.encode rejects null. The id
			// is encoded (a space becomes '+'), while the locale is inserted as given.
			String spiralPaymentUrl = String.format("%s?%s=%s&%s=%s", "https://library-checkout.example/js/v2/checkout.html",
					"sessionID", URLEncoder.encode(getIntent().getStringExtra(EXTRA_SESSION_ID), "UTF-8"),
					"locale", getIntent().getStringExtra(EXTRA_LOCALE));

			// Load payment URL
			wv.loadUrl(spiralPaymentUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Keeps an outcome already recorded; super then finishes the activity, and onDestroy
		// reports it.
		if (status == null) {
			status = PaymentStatus.CANCELLED;
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// A destroy that is not a finish, by a configuration change or by the system, reports
		// nothing: the activity is recreated and reports when it finishes.
		if (!isFinishing()) {
			super.onDestroy();
			return;
		}
		if (status == null) {
			status = PaymentStatus.UNCONFIRMED;
		}
		// Requires the payment started by SpiralWebViewPayment.pay to still be in current;
		// anything else throws instead of reporting.
		SpiralPayment current = SpiralPayment.current;

		if (current instanceof SpiralWebViewPayment) {
			current.finish(status);
		} else {
			throw new IllegalStateException("current payment is not SpiralWebViewPayment");
		}
		super.onDestroy();
	}
}
