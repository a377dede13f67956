/*
 * Holds an advertising id and whether ad tracking is limited, both set by the constructor and only
 * read afterwards through the two getters.
 */
package com.kakao.adfit.common.util;

public final class AdvertisingInfo {
    private final String id;
    private final boolean limitAdTrackingEnabled;

    public AdvertisingInfo(String id, boolean limitAdTrackingEnabled) {
        this.id = id;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean isLimitAdTrackingEnabled() {
        return this.limitAdTrackingEnabled;
    }
}
