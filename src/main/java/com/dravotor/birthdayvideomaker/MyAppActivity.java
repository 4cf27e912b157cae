package com.dravotor.birthdayvideomaker;

import android.app.Application;
import android.content.Context;

import com.downloader.PRDownloader;

/**
 * The Application. Holds the application context for code that has no Context of its own, starts
 * the downloader, and owns the open-app ad manager whose isAdShow flag the screens set.
 */
public class MyAppActivity extends Application {

    private static Context context;
    public static AppOpenManager appOpenManager;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PRDownloader.initialize(this);
        appOpenManager = new AppOpenManager(this);
    }
}
