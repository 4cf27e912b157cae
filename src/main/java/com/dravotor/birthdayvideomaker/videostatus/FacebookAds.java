package com.dravotor.birthdayvideomaker.videostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FacebookAds {

    /**
     * True only when the mobile or Wi-Fi network reports CONNECTED and the active network is also
     * connected.
     */
    public static boolean GetNetworkStatus(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // A device without a mobile radio has no mobile network info, and its Wi-Fi is asked next. Any
        // exception yields false.
        try {
            if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                    NetworkInfo.State.CONNECTED) ||
                    (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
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
