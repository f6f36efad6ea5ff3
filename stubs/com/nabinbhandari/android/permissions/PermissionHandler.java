// Stand-in for the com.nabinbhandari.android.permissions library (not served here): what
// Permissions.check reports to.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    /**
     * Does nothing here; the library's default shows a toast.
     */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }

    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        return false;
    }
}
