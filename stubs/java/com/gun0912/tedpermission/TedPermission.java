// Stand-in for TedPermission 2.x (com.gun0912.tedpermission): with(context) gives a Builder whose
// check() looks up each permission with the context. All granted: onPermissionGranted.
// Otherwise the denied message (if set) is shown as a Toast and onPermissionDenied gets the
// permissions not granted. No permission dialog is shown.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder extends PermissionBuilder<Builder> {

        private Builder(Context context) {
            super(context);
        }

        public void check() {
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                if (deniedMessage != null) {
                    Toast.makeText(context, deniedMessage, Toast.LENGTH_SHORT).show();
                }
                listener.onPermissionDenied(denied);
            }
        }
    }
}
