/*
 * Reads the id from the private preferences file adfit under the key sdkId; only when none is
 * stored does it make a random UUID and commit it before returning, so later calls get the same
 * string.
 */
package com.kakao.adfit.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id per install: made on first use and kept in the app's preferences.
 */
public final class SdkIdProvider {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Synchronized on the single Companion, so two first calls cannot each make and store a
         * different UUID.
         */
        public final synchronized String getSdkId(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("adfit", Context.MODE_PRIVATE);
            String sdkId = preferences.getString("sdkId", null);
            if (sdkId == null) {
                sdkId = UUID.randomUUID().toString();
                preferences.edit().putString("sdkId", sdkId).commit();
            }
            return sdkId;
        }
    }
}
