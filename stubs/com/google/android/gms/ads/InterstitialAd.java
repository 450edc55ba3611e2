package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for a full-screen ad. The ad service is not rebuilt: loadAd never loads one, so
 * isLoaded stays false, show does nothing and the listener is never called.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
