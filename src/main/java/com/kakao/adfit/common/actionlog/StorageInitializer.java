/*
 * Builds one ActionTracker from the stored context when invoke is called, and ActionLogger's Lazy
 * calls it on the first storage access.
 */
package com.kakao.adfit.common.actionlog;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StorageInitializer extends Lambda implements Function0 {
    final Context context;

    StorageInitializer(Context context) {
        super(0);
        this.context = context;
    }

    public final ActionTracker createStorage() {
        return new ActionTracker(context);
    }

    @Override
    public Object invoke() {
        return createStorage();
    }
}
