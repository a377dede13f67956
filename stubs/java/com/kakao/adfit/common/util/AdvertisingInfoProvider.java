// Stand-in for the device's advertising-id service (com.kakao.adfit.common.util). It answers as a
// device without that service does: limit ad tracking on, no id.
package com.kakao.adfit.common.util;

import android.content.Context;

public final class AdvertisingInfoProvider {
    private AdvertisingInfoProvider() {
    }

    public static AdvertisingInfo getAdvertisingInfo(Context context) {
        return new AdvertisingInfo(null, true);
    }
}
