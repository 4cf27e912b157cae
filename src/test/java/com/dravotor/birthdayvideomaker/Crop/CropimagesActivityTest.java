/*
 * Checks how often the crop screen's house banner appears. One enabled cross-promotion entry named
 * CropImage_Native_banner, with frequency 2, is installed, and CropimagesActivity is opened four
 * times; each opening is scored by how many views sit in adMobView. The counter
 * AdPreferences.CropImage_NativeB_fre is static and carries over from one opening to the next.
 */
package com.dravotor.birthdayvideomaker.Crop;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.model.newAd.AdsData;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop screen's banner, counted against its entry's frequency over openings of the screen. */
@RunWith(RobolectricTestRunner.class)
public class CropimagesActivityTest {

    /**
     * Each call builds a fresh crop screen, and the child count of adMobView stands for one banner
     * or none.
     */
    private static int bannersOnOpening() {
        CropimagesActivity crop = Robolectric.buildActivity(CropimagesActivity.class).setup().get();
        return ((ViewGroup) crop.findViewById(R.id.adMobView)).getChildCount();
    }

    @Test
    public void bannerSkipsOneOpeningPastItsFrequencyThenComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        AdPreferences.setads_show(app, true);
        AdsData entry = new AdsData();
        entry.setAdsName("CropImage_Native_banner");
        entry.setEnableAds(true);
        entry.setFrequency(2);
        entry.setIdAds("house-banner");
        entry.setPublishers("cross_promotion");
        SplashActivity.adsdata.clear();
        SplashActivity.adsdata.add(entry);
        // The counter is static and survives earlier tests, so it is zeroed to make the sequence
        // start from its first opening.
        AdPreferences.CropImage_NativeB_fre = 0;

        // Frequency 2 traced: the first two openings show the banner, the third skips it, and the
        // fourth shows it again.
        assertEquals(1, bannersOnOpening());
        assertEquals(1, bannersOnOpening());
        assertEquals(0, bannersOnOpening());
        assertEquals(1, bannersOnOpening());
    }
}
