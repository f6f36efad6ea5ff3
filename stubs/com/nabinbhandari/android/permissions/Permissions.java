// Stand-in for the com.nabinbhandari.android.permissions library (not served here): checks the
// permissions and calls onGranted when all are held, else onDenied with those that are not.
// It shows no rationale or settings dialog.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    /**
     * This stub never asks the user; the library requests any missing permissions before reporting
     * to the handler.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }

    public static class Options {
        String settingsText;
        String settingsDialogTitle;
        String settingsDialogMessage;

        public Options setSettingsText(String settingsText) {
            this.settingsText = settingsText;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }

        public Options setSettingsDialogMessage(String settingsDialogMessage) {
            this.settingsDialogMessage = settingsDialogMessage;
            return this;
        }
    }
}
