/*
 * Android service whose onBind returns null, so no component can bind to it.
 */
package com.dravotor.birthdayvideomaker.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MakeMovie extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
