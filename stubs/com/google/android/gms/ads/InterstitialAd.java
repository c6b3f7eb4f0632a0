/*
 * Ads stand-in for Google Mobile Ads' InterstitialAd: it never loads, so show() has nothing to
 * show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Shows nothing, unlike the SDK.
     */
    public void show() {
    }
}
