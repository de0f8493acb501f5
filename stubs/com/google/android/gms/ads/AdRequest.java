// Stands in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads),
// which is not served here. There is no ad server, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
