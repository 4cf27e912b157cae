/*
 * Robolectric tests for the foreground ad that the Application's app-open manager shows. With ads
 * switched on and one enabled "splash_open_app" entry published as cross promotion, the home
 * screen is sent to the background and brought back, and the test checks that OnresumeApp_Ad is
 * started with the stored headline. Continue finishes it, and once it is destroyed isAdShow is
 * false again. isAdShow on the shared MyAppActivity.appOpenManager does two jobs: it marks an ad
 * as showing, and it keeps a new one from starting. So the test resets it before the first round
 * trip and sets it before the second. A second test opens OpenApp_Ad with an empty link.
 */
package com.dravotor.birthdayvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dravotor.birthdayvideomaker.CrossPromotion.OnresumeApp_Ad;
import com.dravotor.birthdayvideomaker.CrossPromotion.OpenApp_Ad;
import com.dravotor.birthdayvideomaker.activity.MainActivity;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.model.newAd.AdsData;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Application's app-open manager: the house OnresumeApp_Ad when the app comes back to the front. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void backToForegroundShowsHouseAdUnlessAdShowSet() throws Exception {
        // Started before any screen is built, so the app's settings already point at the stub
        // content server; the returned URL is not needed here.
        AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AdPreferences.setads_show(app, true);
        AdPreferences.setopen_ad_headline(app, "Make a birthday card");
        AdsData entry = new AdsData();
        entry.setAdsName("splash_open_app");
        entry.setEnableAds(true);
        entry.setPublishers("cross_promotion");
        // adsdata is static and outlives each test in the JVM, so it is emptied first and this
        // entry is the only one the screens can find.
        SplashActivity.adsdata.clear();
        SplashActivity.adsdata.add(entry);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Reset after setup, so the round trip starts from a known flag whatever the first launch
        // left in it.
        MyAppActivity.appOpenManager.isAdShow = false;
        // Drops the activities started during setup, so the getNextStartedActivity call below can
        // only return what the return to the foreground started.
        shadowOf(app).clearNextStartedActivities();

        // Pausing and stopping, then restarting and resuming, is how the test takes the app to the
        // background and back.
        home.pause().stop();
        home.restart().resume();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(OnresumeApp_Ad.class.getName(), ad.getComponent().getClassName());
        // The flag is already true while the ad is up, which the second half of this test shows is
        // enough to keep a further resume from starting another.
        assertTrue(MyAppActivity.appOpenManager.isAdShow);
        // The ad screen is built from the very intent the app asked for, so its extras are the
        // ones the manager put in.
        ActivityController<OnresumeApp_Ad> shown = Robolectric.buildActivity(OnresumeApp_Ad.class, ad).setup();
        assertEquals("Make a birthday card", ((TextView) shown.get().findViewById(R.id.tv_headline)).getText().toString());
        shown.get().findViewById(R.id.txtContinue).performClick();
        assertTrue(shown.get().isFinishing());
        // The flag is checked only after the ad screen is destroyed.
        shown.pause().stop().destroy();
        assertFalse(MyAppActivity.appOpenManager.isAdShow);

        // A screen that set isAdShow (a full-screen ad, a share sheet) keeps the ad away.
        MyAppActivity.appOpenManager.isAdShow = true;
        // A second round trip, this time with the flag already set.
        home.pause().stop();
        home.restart().resume();
        // Null means the resume started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The splash's house ad with no link to open: a tap on its image leaves it on screen. */
    @Test
    public void houseOpenAdWithoutLinkStaysWhenTapped() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty call-to-action URL leaves the ad with no link to open.
        AdPreferences.setopen_ad_call_to_action_url(app, "");
        // With activity checking on, starting an intent that no activity can handle throws, so a
        // tap that tried to open the empty link would show up as an error instead of passing.
        shadowOf(app).checkActivities(true);
        OpenApp_Ad ad = Robolectric.buildActivity(OpenApp_Ad.class).setup().get();
        ad.findViewById(R.id.interstitialImg).performClick();
        assertFalse(ad.isFinishing());
    }
}
