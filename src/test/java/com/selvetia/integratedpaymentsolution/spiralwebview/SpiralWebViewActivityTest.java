package com.selvetia.integratedpaymentsolution.spiralwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.selvetia.integratedpaymentsolution.payment.PaymentResult;
import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpiralWebViewActivityTest {
    private Activity host;
    private final List<PaymentResult> results = new ArrayList<>();
    private ActivityController<SpiralWebViewActivity> controller;
    private SpiralWebViewActivity checkout;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The space in the session ID shows up as a plus in the loaded checkout URL; the started
        // intent is captured so the real activity can be built from it.
        new SpiralPayment(host, "http://localhost:1/").pay("MPGS 7", results::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(SpiralWebViewActivity.class, intent).setup();
        checkout = controller.get();
    }

    /**
     * The result is read only after destroy, where the activity is expected to report it, and the
     * size check shows that each checkout reports exactly once.
     */
    private PaymentStatus pageSays(String url) {
        WebView wv = checkout.wv;
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url));
        assertTrue(checkout.isFinishing());
        controller.destroy();
        assertEquals(1, results.size());
        return results.get(0).getPaymentStatus();
    }

    @Test
    public void checkoutPageReportsApproval() {
        assertEquals("https://library-checkout.example/js/v2/checkout.html?sessionID=MPGS+7&locale=en_US",
                shadowOf(checkout.wv).getLastLoadedUrl());
        assertEquals(PaymentStatus.APPROVED, pageSays("spiral://checkout/pay/success"));
    }

    @Test
    public void checkoutPageOutcomes() {
        // Both timeout and fail map to DECLINED.
        assertEquals(PaymentStatus.DECLINED, pageSays("spiral://checkout/pay/timeout"));
        // pageSays destroyed the checkout, so setUp builds a new host and activity, and clearing
        // drops the previous result so that index 0 is the new one.
        setUp();
        results.clear();
        assertEquals(PaymentStatus.DECLINED, pageSays("spiral://checkout/pay/fail"));
        setUp();
        results.clear();
        assertEquals(PaymentStatus.CANCELLED, pageSays("spiral://checkout/pay/cancelled"));
        setUp();
        results.clear();
        // Other URLs, such as a bank page, stay in the WebView.
        assertFalse(shadowOf(checkout.wv).getWebViewClient().shouldOverrideUrlLoading(checkout.wv, "https://bank.example/3ds"));
    }

    @Test
    public void backCancelsAndOtherExitsAreUnconfirmed() {
        checkout.onBackPressed();
        controller.destroy();
        assertEquals(PaymentStatus.CANCELLED, results.get(0).getPaymentStatus());
        setUp();
        checkout.finish();
        controller.destroy();
        // The first checkout's result stays in the list, so the second one lands at index 1.
        assertEquals(PaymentStatus.UNCONFIRMED, results.get(1).getPaymentStatus());
        assertEquals(2, results.size());
    }

    private File[] downloads() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles gives null when the folder doesn't exist yet, which is counted as no files.
        return files == null ? new File[0] : files;
    }

    private void download(String url) {
        DownloadListener listener = shadowOf(checkout.wv).getDownloadListener();
        // The listener's mimetype and length don't decide the file: the text download below still
        // gets .plain, taken from the data URL's own type.
        listener.onDownloadStart(url, "agent", "", "application/pdf", url.length());
    }

    @Test
    public void dataUrlIsSavedToDownloadsWithANotification() throws Exception {
        shadowOf(checkout.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, Download lies in the external storage that the FileProvider shares
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        download("data:application/pdf;base64,JVBERi0xLjQ=");

        File[] files = downloads();
        assertEquals(1, files.length);
        // The name is spiral_pg_ plus digits, with the extension taken from the data URL's
        // subtype.
        assertTrue(files[0].getName(), files[0].getName().matches("spiral_pg_\\d+\\.pdf"));
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(files[0].toPath()), "US-ASCII"));
        NotificationManager nm = (NotificationManager) checkout.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(files[0].getName(), shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification opens the file through the FileProvider authority, under its
        // external/Download path, with a generic application type.
        assertEquals("content://com.selvetia.integratedpaymentsolution.provider/external/Download/" + files[0].getName(),
                open.getData().toString());
        assertEquals("application/*", open.getType());
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());

        // a plain data URL holds percent-encoded text
        download("data:text/plain,Hello%20there");
        // Only the second download ends in .plain, so the filter picks it out of both files.
        File text = Arrays.stream(downloads()).filter(f -> f.getName().endsWith(".plain")).findFirst().get();
        assertEquals("Hello there", new String(Files.readAllBytes(text.toPath()), "UTF-8"));
    }

    @Test
    public void downloadNeedsPermissionAndADataUrl() {
        download("data:application/pdf;base64,JVBERi0xLjQ=");
        // Without storage permission the write is refused and only a toast is shown.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        shadowOf(checkout.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download("https://files.example/receipt.pdf");
        // The toast count stays at one, so a URL that is not a data URL is ignored without a toast
        // and writes nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, downloads().length);
    }
}
