/*
 * Runs SplashActivity against the remote config file named by the remote.config system property,
 * then checks what it stored in AdPreferences and SplashActivity.adsdata and which activity it
 * started next. A test can point that property at an edited temporary copy through useConfig.
 * tearDown puts the original path back so later tests read the unedited file. updatePackage is
 * cleared before each test because it is static and would otherwise carry over a value from the
 * moved-app test.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.CrossPromotion.OpenApp_Ad;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/** The launcher: remote config into preferences and the ad table, the splash house ad, the first-run route. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private String config;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Saved once per test, so tearDown can restore the path even after useConfig has replaced
        // it several times.
        config = System.getProperty("remote.config");
        SplashActivity.updatePackage = null;
    }

    @After
    public void tearDown() {
        System.setProperty("remote.config", config);
    }

    @Test
    public void firstRunReadsConfigShowsHouseAdThenLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppTestSupport.runSplash();
        // These values were copied from the config into preferences; the media URL points at the
        // local server.
        assertEquals(3, AdPreferences.getAdscount(app));
        assertTrue(AdPreferences.getads_show(app));
        assertEquals("Make a birthday card", AdPreferences.getopen_ad_headline(app));
        assertTrue(AdPreferences.getopen_ad_media(app).startsWith(System.getProperty("api.host")));
        // The first row of the ad table is the splash entry, which is why openAd edits index 0.
        assertEquals("splash_open_app", SplashActivity.adsdata.get(0).getAdsName());

        OpenApp_Ad ad = AppTestSupport.startNext(splash);
        assertEquals("Make a birthday card", ((TextView) ad.findViewById(R.id.tv_headline)).getText().toString());
        // The ad image loads in the background, so the test waits up to 30 seconds for its
        // drawable.
        AppTestSupport.waitUntil(() -> ((android.widget.ImageView) ad.findViewById(R.id.interstitialImg)).getDrawable() != null, 30000);
        ad.findViewById(R.id.txtContinue).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    /** ads_show false goes straight on; a failed AdMob app-open load falls back by its adfailed value. */
    @Test
    public void openAdBranchesFollowConfig() throws Exception {
        // With this flag set the splash goes to MainActivity rather than to the LanguageActivity
        // seen in the first-run test.
        AdPreferences.setisfirsttime(RuntimeEnvironment.getApplication(), true);
        useConfig(model -> put(model, "ads_show", false));
        assertEquals(MainActivity.class.getName(), next(AppTestSupport.runSplash()));

        // With ad_units as the publisher, the adfailed value picks the route: cross_promotion
        // opens OpenApp_Ad and no goes straight to MainActivity.
        useConfig(model -> openAd(model, "ad_units", "cross_promotion"));
        assertEquals(OpenApp_Ad.class.getName(), next(AppTestSupport.runSplash()));

        useConfig(model -> openAd(model, "ad_units", "no"));
        assertEquals(MainActivity.class.getName(), next(AppTestSupport.runSplash()));
    }

    /** No config (offline), no splash entry, or another adfailed value: the splash still goes on. */
    @Test
    public void splashGoesOnWithoutConfigOrOpenAd() throws Exception {
        AdPreferences.setisfirsttime(RuntimeEnvironment.getApplication(), true);
        // A path that does not exist behaves like having no config, and the splash still moves on
        // to MainActivity.
        System.setProperty("remote.config", new File(config + ".missing").getAbsolutePath());
        assertEquals(MainActivity.class.getName(), next(AppTestSupport.runSplash()));

        // Removing entry 0 drops the splash entry from the ad table.
        useConfig(model -> model.optJSONArray("ads_data").remove(0));
        assertEquals(MainActivity.class.getName(), next(AppTestSupport.runSplash()));

        // With house as the adfailed value the splash does not open the ad screen and goes home.
        useConfig(model -> openAd(model, "ad_units", "house"));
        assertEquals(MainActivity.class.getName(), next(AppTestSupport.runSplash()));
    }

    /** A config that is not live and names a new package makes home show the "moved app" dialog. */
    @Test
    public void movedAppDialogShowsNewPackage() throws Exception {
        useConfig(model -> {
            put(model, "app_live_status", false);
            put(model, "new_package", "com.example.moved");
        });
        AppTestSupport.runSplash();
        // MainActivity shows the dialog, based on what the splash saved from the edited config.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(((TextView) dialog.findViewById(R.id.txtUpdateTitle)).getText().toString().isEmpty());
        dialog.findViewById(R.id.btnUpdate).performClick();
        // The store intent is read from the application shadow, since the dialog's button starts
        // it there and not on the activity.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store URL is the details path with new_package appended.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.moved", store.getDataString());
    }

    private static String next(Activity splash) {
        // Takes and removes the next started intent and returns the class name of its target.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static void openAd(JSONObject model, String publishers, String adfailed) {
        try {
            // Only ads_data index 0 is changed; a JSON failure becomes an AssertionError so the
            // lambdas need no throws clause.
            JSONObject entry = model.getJSONArray("ads_data").getJSONObject(0);
            entry.put("publishers", publishers).put("adfailed", adfailed);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void put(JSONObject model, String key, Object value) {
        try {
            model.put(key, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Points the remote-config stand-in at a copy of stubs/remote-config.json changed by the given edit. */
    private void useConfig(Consumer<JSONObject> edit) throws Exception {
        // The config file nests the app's settings as a JSON string under Birthday_Video_Maker, so
        // the model is parsed, edited and written back as a string.
        JSONObject file = new JSONObject(new String(Files.readAllBytes(new File(config).toPath()), StandardCharsets.UTF_8));
        JSONObject model = new JSONObject(file.getString("Birthday_Video_Maker"));
        edit.accept(model);
        file.put("Birthday_Video_Maker", model.toString());
        // Each call makes a new temp file, deleted when the JVM exits; the property change makes
        // the next runSplash read it.
        File copy = File.createTempFile("remote-config", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("remote.config", copy.getAbsolutePath());
    }
}
