package com.dravotor.birthdayvideomaker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkUtils {
    /**
     * Set to 3 by the frame editor before it opens the gallery picker for its photo.
     */
    public static int pickerClick;
    /**
     * Paths of the saved photos shown by DeleteShareImageActivity, set when one is tapped.
     */
    public static ArrayList<String> stringArrayList = new ArrayList<>();

    /**
     * False with no context, as fragments may pass getContext() once detached.
     */
    public static boolean isConnectingToInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
