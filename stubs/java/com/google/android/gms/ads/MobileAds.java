// Stand-in for Google Mobile Ads (play-services-ads) MobileAds: no ad server here, initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
