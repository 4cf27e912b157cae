package com.dravotor.birthdayvideomaker.videostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FacebookAds {

    /**
     * True only when network type 0 or 1 reports CONNECTED and the active network is also
     * connected.
     */
    public static boolean GetNetworkStatus(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // A device without a mobile radio has no type 0 info, and its Wi-Fi is asked next. Any
        // exception yields false.
        try {
            if ((connectivityManager.getNetworkInfo(0) != null && connectivityManager.getNetworkInfo(0).getState() ==
                    NetworkInfo.State.CONNECTED) ||
                    (connectivityManager.getNetworkInfo(1).getState() ==
                            NetworkInfo.State.CONNECTED)) {
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
