// Stand-in for Google Mobile Ads' InterstitialAd: never loaded, b() (isLoaded) is false and c() (show) does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
