// Stand-in for Google Mobile Ads' InitializationStatus (adapter states; none here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
