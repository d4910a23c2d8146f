/*
 * Stand-in for the ad SDK's banner AdView, which can't be had here: a view that serves no ad and
 * takes no room, so the screens that hold a banner run without one.
 */
package com.adroi.sdk;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private AdViewListener mListener;

    public AdView(Activity activity, AdSize size, String adId) {
        super(activity);
        setVisibility(GONE);
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }

    public void onDesroyAd() {
        mListener = null;
    }
}
