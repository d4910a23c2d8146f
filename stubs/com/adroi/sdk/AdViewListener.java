/*
 * Stand-in for the ad SDK's AdViewListener, which can't be had here: the callbacks the app
 * implements. The stand-in AdView never calls them, since it serves no ad.
 */
package com.adroi.sdk;

public interface AdViewListener {
    void onAdSwitch();

    void onAdShow();

    void onAdReady();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onAdClick();
}
