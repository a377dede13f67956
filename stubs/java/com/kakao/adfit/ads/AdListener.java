// Stand-in for Kakao AdFit's AdListener (com.kakao.adfit.ads): the callbacks the app overrides,
// empty by default.
package com.kakao.adfit.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClicked() {
    }
}
