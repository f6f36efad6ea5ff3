/*
 * Saves WebView downloads given as data: URLs into the public Downloads folder, then announces
 * each saved file with a notification and a toast. The WebView calls onDownloadStart, which first
 * asks for the storage write permission through the permissions library. Once it is granted,
 * onGranted parses the URL, picks a free file name, decodes and writes the bytes, has the media
 * scanner index the file, and posts a notification whose tap opens the file through a FileProvider
 * URI. Other URL schemes are only logged, and IO failures end in a toast carrying the error
 * message.
 */
package app.spiral.webview;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.selvetia.integratedpaymentsolution.R;
import com.selvetia.integratedpaymentsolution.spiralwebview.SpiralWebViewActivity;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SpiralDownloadListener implements DownloadListener {
    /**
     * Serves as the Context for permission checks, strings, file sharing and notifications, and is
     * held for as long as this listener lives.
     */
    public final SpiralWebViewActivity activity;

    public SpiralDownloadListener(SpiralWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String contentType, final long contentLength) {
        final Permissions.Options options = new Permissions.Options();
        options.setSettingsText(activity.getString(R.string.settings));
        options.setSettingsDialogTitle(activity.getString(R.string.permissions_title));
        options.setSettingsDialogMessage(activity.getString(R.string.permissions_message));
        // All saving happens in onGranted, so nothing is written until the permission is held; the
        // options only set the texts of the dialog that points the user to the settings.
        Permissions.check(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, null, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                if (url.startsWith("data:")) {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // The subtype ends at the first ';' before the data or, with none, at the ','.
                    int semicolon = url.indexOf(";");
                    int comma = url.indexOf(",");
                    // Example: data:image/png;base64,AAAA gives png, and data:text/plain,hi with
                    // no ';' gives plain, so the extension is simply the media subtype.
                    String extension = url.substring(url.indexOf("/") + 1, semicolon < 0 || semicolon > comma ? comma : semicolon);
                    final long timestamp = System.currentTimeMillis();
                    // The millisecond timestamp keeps the names of separate downloads apart, for
                    // example spiral_pg_<millis>.png.
                    String fileName = String.format("%s%d.%s", "spiral_pg_", timestamp, extension);
                    File file = new File(dir, fileName);
                    Log.e("downloadDir", dir.toString());
                    Log.e("fileName", fileName);
                    Log.e("file", file.toString());

                    FileOutputStream os;
                    try {
                        if (!dir.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            dir.mkdirs();
                        }
                        // If that name is already taken, the loop counts up from 1 and tries
                        // spiral_pg_<millis> (1).png, then (2), until a free name turns up;
                        // fileName is updated as well, so the notification title shows the final
                        // name.
                        if (file.exists()) {
                            int counter = 0;

                            do {
                                fileName = String.format("%s%d (%d).%s", "spiral_pg_", timestamp, ++counter, extension);
                                file = new File(dir, fileName);
                            } while (file.exists());
                        }
                        //noinspection ResultOfMethodCallIgnored
                        file.createNewFile();

                        // Everything after the first comma is the payload, and the header before
                        // that comma decides how it is decoded below.
                        String encodedData = url.substring(comma + 1);
                        // Only data marked ";base64" is base64; other data is percent-encoded text.
                        final byte[] data = url.substring(0, comma).endsWith(";base64")
                                ? Base64.decode(encodedData, Base64.DEFAULT) : Uri.decode(encodedData).getBytes(StandardCharsets.UTF_8);
                        // The finally block closes the stream even when the write fails, and the
                        // exception still reaches the catch below.
                        os = new FileOutputStream(file);
                        try {
                            os.write(data);
                        } finally {
                            os.close();
                        }

                        // Scanning makes the new file visible to media apps; the completion
                        // callback does nothing.
                        MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                        String mime = url.substring(url.indexOf(":") + 1, url.indexOf("/"));

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider declared under the package name
                        // plus .provider, and the file must lie in a path that provider shares.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(uri, mime + "/*");
                        // Lets the app that handles the view intent read the content URI without
                        // needing storage permission of its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        PendingIntent pIntent = PendingIntent.getActivity(activity, 0, intent, 0);

                        // On Android O and later, notifications need a channel; its id is the
                        // package name, which the builder below also uses.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(activity.getPackageName(), activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                            NotificationManager notificationManager = (NotificationManager) activity
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        Notification notification = new NotificationCompat.Builder(activity, activity.getPackageName())
                                .setSmallIcon(R.drawable.baseline_download_24)
                                .setContentText(activity.getString(R.string.download_completed))
                                .setContentTitle(fileName)
                                .setContentIntent(pIntent).build();

                        // The notification is dismissed once the user taps it.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        NotificationManager notificationManager =
                                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                        // The id is fixed, so each new download replaces the previous download
                        // notification instead of adding another.
                        notificationManager.notify(14789, notification);

                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.download_completed), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        // Covers failures while creating or writing the file; the user sees the
                        // message text in a toast.
                        Log.e("SpiralWebViewActivity", Log.getStackTraceString(e));
                        Toast.makeText(activity.getApplicationContext(), String.format("%s: %s", activity.getString(R.string.download_failed), e.getMessage()), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only data: URLs are handled; for any other URL nothing is downloaded and the
                    // user is not told.
                    Log.e("SpiralWebViewActivity", "Download Not Supported");
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                // Nothing is saved when the permission is refused; the user only sees a toast.
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.permissions_denied), Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                // Returns false exactly when the storage write permission is among the blocked
                // ones, and true otherwise.
                return !blockedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }
}
