// Stands in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (play-services-ads),
// which is not served here. There is no ad server to reach, so starting the SDK has nothing to do.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
