/*
 * Ads stand-in for Google Mobile Ads' AdView: an empty view that can be inflated from layouts.
 * No ad is ever loaded, so its listener is never told of one and the ad holders stay hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
