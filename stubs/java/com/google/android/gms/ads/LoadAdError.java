// Stand-in for Google Mobile Ads LoadAdError. With no ad server every load ends with code 3, "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
