// Stands in for com.google.android.gms.ads.formats.UnifiedNativeAd of Google Mobile Ads
// (play-services-ads), which is not served here: a placeholder ad that holds only a headline.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    private String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public void destroy() {
        headline = null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
