// Stand-in for Google Mobile Ads' InitializationStatus (the ads SDK is not served): no adapters, nothing to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
