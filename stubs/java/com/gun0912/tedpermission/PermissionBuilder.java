// Stand-in for TedPermission 2.x's PermissionBuilder (com.gun0912.tedpermission): the settings
// the app makes before check(), each returning the builder.
package com.gun0912.tedpermission;

import android.content.Context;

public abstract class PermissionBuilder<T extends PermissionBuilder<T>> {
    protected final Context context;
    protected PermissionListener listener;
    protected String[] permissions = new String[0];
    protected CharSequence deniedMessage;

    protected PermissionBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public T setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPermissions(String... permissions) {
        this.permissions = permissions;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDeniedMessage(CharSequence deniedMessage) {
        this.deniedMessage = deniedMessage;
        return (T) this;
    }
}
