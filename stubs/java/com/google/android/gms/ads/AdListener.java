// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here).
// d() is the "ad loaded" callback and a() the "ad closed" one; with no ads neither is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void d() {
    }
}
