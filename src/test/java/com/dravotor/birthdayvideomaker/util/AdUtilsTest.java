/*
 * Checks when AdUtils opens the InterstitialAds house screen instead of, or before, the screen the
 * user asked for. The first test goes through the real splash and home screen and counts quote
 * taps against the AdsCount the splash stores. The second drives AdUtils directly with hand-built
 * SplashActivity.adsdata entries to cover the home-screen flag and the fallback when no AdMob
 * interstitial is loaded. Both tests depend on the static AdPreferences.ads_click counter, which a
 * counter-driven show puts back to 0.
 */
package com.dravotor.birthdayvideomaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.MainActivity;
import com.dravotor.birthdayvideomaker.activity.QuotesActivity;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.model.newAd.AdsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** House interstitials ("cross_promotion") shown by AdUtils every AdsCount clicks. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // ads_click is static, so it survives from one test to the next in the same JVM; resetting
        // it makes every test count taps from zero.
        AdPreferences.ads_click = 0;
    }

    /**
     * Reads only the next queued start, so callers clear older starts first or they would get a
     * stale class name.
     */
    private static String tapQuotes(MainActivity main) {
        main.findViewById(R.id.quote).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyThirdHomeTapShowsHouseInterstitial() {
        AppTestSupport.runSplash();
        assertEquals(3, AdPreferences.getAdscount(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Throws away the starts queued during the splash and home setup, so the first read
        // belongs to the first tap.
        shadowOf(app).clearNextStartedActivities();
        // Taps one and two leave ads_click below the AdsCount of 3, so each goes straight to
        // QuotesActivity.
        assertEquals(QuotesActivity.class.getName(), tapQuotes(main));
        assertEquals(QuotesActivity.class.getName(), tapQuotes(main));
        // The third tap reaches AdsCount, so the house interstitial is started and the counter
        // goes back to 0.
        main.findViewById(R.id.quote).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(InterstitialAds.class.getName(), ad.getComponent().getClassName());
        assertEquals(0, AdPreferences.ads_click);
        // Clearing drops anything else the third tap queued, so the next read is the fourth tap's
        // own start, which shows counting has begun again from 0.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(QuotesActivity.class.getName(), tapQuotes(main));

        // Builds the ad screen from the intent the third tap produced, so it shows the entry
        // AdUtils chose.
        InterstitialAds screen = Robolectric.buildActivity(InterstitialAds.class, ad).setup().get();
        assertEquals("Make a birthday card", ((TextView) screen.findViewById(R.id.tvAds)).getText().toString());
        ImageView image = screen.findViewById(R.id.interstitialImg);
        // The image is set asynchronously; this polls for up to 30000 ms before tapping it.
        AppTestSupport.waitUntil(() -> image.getDrawable() != null, 30000);
        image.performClick();
        // A tap on the image opens the stored call-to-action URL as the started intent's data.
        assertEquals(AdPreferences.getinter_ad_call_to_action_url(app), shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.closeAds).performClick();
        assertTrue(screen.isFinishing());
    }

    /** homeScreen_ads forces one show; an AdMob slot with no loaded ad falls back only for "cross_promotion". */
    @Test
    public void homeFlagAndAdMobFallback() {
        // A bare Activity is enough to host the AdUtils calls and record the activities they
        // start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPreferences.setads_show(activity, true);
        AdPreferences.setAdsCount(activity, 3);
        SplashActivity.adsdata.clear();
        SplashActivity.adsdata.add(entry("Main_Bday_quotes", "cross_promotion", "no"));
        SplashActivity.adsdata.add(entry("Quotes_Back_click", "ad_units", "no"));
        SplashActivity.adsdata.add(entry("Creation_Back_click", "ad_units", "cross_promotion"));

        // With the home flag set, a show happens even though ads_click is still 0 from setUp.
        AdPreferences.sethomeScreenAds(activity, true);
        AdUtils.showhome_interads(activity, "Main_Bday_quotes");
        assertEquals(InterstitialAds.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // That show clears the flag, so the repeated call right after starts nothing.
        assertFalse(AdPreferences.gethomescreenAds(activity));
        AdUtils.showhome_interads(activity, "Main_Bday_quotes");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Puts the counter at AdsCount (3), the point where a counter ad is due.
        AdPreferences.ads_click = 3;
        assertNull(AdUtils.mInterstitialAd);
        // This AdMob slot has adfailed "no" and no interstitial is loaded, so nothing is shown and
        // the counter is left at 3.
        AdUtils.showCounter_interAds(activity, "Quotes_Back_click");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, AdPreferences.ads_click);
        // The same situation, but adfailed names "cross_promotion", so the house screen is shown
        // and the counter is reset.
        AdUtils.showCounter_interAds(activity, "Creation_Back_click");
        assertEquals(InterstitialAds.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AdPreferences.ads_click);
    }

    /**
     * Builds an enabled ad entry; publishers picks the ad source and adfailed names the fallback
     * publisher, or "no" for none.
     */
    private static AdsData entry(String name, String publishers, String adfailed) {
        AdsData data = new AdsData();
        data.setAdsName(name);
        data.setEnableAds(true);
        data.setPublishers(publishers);
        data.setAdfailed(adfailed);
        return data;
    }
}
