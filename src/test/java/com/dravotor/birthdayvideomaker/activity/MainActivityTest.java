/*
 * Exercises the home screen against a server started before each test. startWithRows waits up to
 * 30 seconds for both server-fed grids to get adapters. Tests then tap tiles or settings entries
 * and read the resulting intent from the shadow activity. tap and next each take one intent off
 * the started queue, so every assertion reads the intent of the click just before it. Other tests
 * make the network absent to reach the retry dialog, create cache files of set sizes, or lower the
 * AdPreferences frequency counters so that house ads are shown.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.dialog.RateDialog;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** Home: the two server rows, the tiles, the exit sheet, the settings panel and the home house ads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used to grant runtime permissions and to reach the connectivity service, both on the
     * application rather than on an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    private MainActivity startWithRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView videos = main.findViewById(R.id.Frame_Grid);
        RecyclerView frames = main.findViewById(R.id.Frame_Grid2);
        // Adapters are set only after the server replies, so the wait covers the round trip.
        AppTestSupport.waitUntil(() -> videos.getAdapter() != null && frames.getAdapter() != null, 30000);
        return main;
    }

    @Test
    public void rowsFillFromServerAndTilesOpenTheirScreens() {
        MainActivity main = startWithRows();
        // Category 0 of the videos is every template (2); category 5 of the story frames holds 3.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.Frame_Grid)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.Frame_Grid2)).getAdapter().getItemCount());

        // Granted up front so the gallery tiles find these media permissions held when tapped.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        assertEquals(CategoriesActivity.class.getName(), tap(main, R.id.img_Gallery));
        assertEquals(CategoriesActivity.class.getName(), tap(main, R.id.img_Gallery2));
        assertEquals(CategoriesActivity.class.getName(), tap(main, R.id.plusvideos));
        // Cake and frame open the same editor and differ only in AppFlags.frameListType: Cake sets
        // 2, frame sets 1.
        assertEquals(EditingFrameActivity.class.getName(), tap(main, R.id.Cake));
        assertEquals(2, AppFlags.frameListType);
        assertEquals(EditingFrameActivity.class.getName(), tap(main, R.id.frame));
        assertEquals(1, AppFlags.frameListType);
        assertEquals(EditingCardActivity.class.getName(), tap(main, R.id.img_card));
        assertEquals(QuotesActivity.class.getName(), tap(main, R.id.quote));
        assertEquals(AgeCalculatActivity.class.getName(), tap(main, R.id.age_calculator));
        assertEquals(MyCreationActivity.class.getName(), tap(main, R.id.img_creation));
        // The collage tile opens the photo picker and leaves AppFlags.pickerButton at 9.
        assertEquals(com.dravotor.birthdayvideomaker.Main_gallery.picker.PhotoPickerActivity.class.getName(),
                tap(main, R.id.img_collage));
        assertEquals(9, AppFlags.pickerButton);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated taps each read their own;
     * a tile that starts nothing makes this throw a NullPointerException.
     */
    private static String tap(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void backShowsExitSheetWhoseExitEndsTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // The exit sheet is the newest dialog, since the back key was the last thing to open one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.exit).performClick();
        assertTrue(MyAppActivity.appOpenManager.isAdShow);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsPanelActions() throws Exception {
        MainActivity main = startWithRows();
        // Cache size: internal plus external cache; clearing empties the internal one.
        fill(new File(main.getCacheDir(), "one"), 1024 * 1024);
        fill(new File(main.getExternalCacheDir(), "three"), 3 * 1024 * 1024);
        main.findViewById(R.id.setting).performClick();
        // The panel's views are inflated after the tap, so this waits for cachesize to exist
        // before reading it.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.cachesize) != null, 5000);
        // MainActivity.fragment is a static field, so the panel is read through the class rather
        // than through `main`.
        assertEquals(View.VISIBLE, MainActivity.fragment.getVisibility());
        assertEquals("1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
        TextView size = main.findViewById(R.id.cachesize);
        // The 1 MB file in the internal cache and the 3 MB file in the external cache add up to
        // the shown 4 MB.
        assertEquals("4 MB", size.getText().toString());
        main.findViewById(R.id.clearcache).performClick();
        assertEquals("3 MB", size.getText().toString());
        assertEquals(main.getString(R.string.clearcache), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.rateapp).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.language).performClick();
        assertEquals(LanguageActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.shareapp).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, so the real intent is read from the
        // chooser's EXTRA_INTENT.
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.dravotor.birthdayvideomaker"));
        main.findViewById(R.id.privacypolicy).performClick();
        assertEquals("https://privacy-policy.example/home", next(main).getDataString());

        // With the panel open, back closes the panel instead of showing the exit sheet.
        main.onBackPressed();
        assertEquals(View.GONE, MainActivity.fragment.getVisibility());
    }

    /** The update flow's OK answer is only acknowledged; it opens no editor. */
    @Test
    public void acceptedUpdateOpensNoEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops intents queued during startup, so the assertNull below proves the result itself
        // started nothing.
        shadowOf(main).clearNextStartedActivities();
        // Request code 123 with RESULT_OK is the case that must only show the toast.
        main.onActivityResult(123, Activity.RESULT_OK, null);
        assertEquals("Update running in the background please wait!", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * setLength makes the file exactly `bytes` long without writing data; parent folders are
     * created first because a cache directory may not exist yet under Robolectric.
     */
    private static void fill(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
    }

    /** With no network at start, the "try again" of the key-error dialog loads the videos row. */
    @Test
    public void noNetworkRetryLoadsVideosRow() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be put back before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen start as if offline, which leads to the key-error
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The key-error dialog is the last one shown during setup.
        Dialog keyError = dialogs.get(dialogs.size() - 1);
        assertTrue(keyError.findViewById(R.id.tryagain) != null);

        // The network is restored before Try again, so the reload can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        keyError.findViewById(R.id.tryagain).performClick();
        RecyclerView videos = main.findViewById(R.id.Frame_Grid);
        // The row counts as loaded once it holds the two templates of category 0.
        AppTestSupport.waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2, 30000);
    }

    /** Banner, small native and exit native are house ads from the config while their counters allow. */
    @Test
    public void houseBannerAndNativesWithinFrequency() {
        AppTestSupport.runSplash();
        // Zeroed counters put each of the three house ads within its frequency, so each one is
        // shown on this opening.
        AdPreferences.main_banner_fre = 0;
        AdPreferences.Main_snative_fre = 0;
        AdPreferences.Exit_Native = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = main.findViewById(R.id.adMobView);
        ViewGroup small = main.findViewById(R.id.frmlay);
        // The small native is added as the single child of frmlay.
        AppTestSupport.waitUntil(() -> small.getChildCount() == 1, 5000);
        ImageView bannerImage = banner.findViewById(R.id.ad_media);
        // The banner image loads asynchronously, so this polls up to 30 seconds for a drawable.
        AppTestSupport.waitUntil(() -> bannerImage.getDrawable() != null, 30000);
        bannerImage.performClick();
        // Tapping the banner opens its call-to-action URL as stored in AdPreferences.
        assertEquals(AdPreferences.getbanner_ad_call_to_action_url(main), next(main).getDataString());
        assertEquals("Make a birthday card", ((TextView) small.findViewById(R.id.ad_headline)).getText().toString());

        main.onBackPressed();
        // The exit sheet carries the same house native in its placeholder.
        ViewGroup exitAd = ShadowDialog.getLatestDialog().findViewById(R.id.fl_adplaceholder);
        assertEquals("Make a birthday card", ((TextView) exitAd.findViewById(R.id.ad_headline)).getText().toString());

        // Past the entry's frequency (20) no banner is added.
        AdPreferences.main_banner_fre = 20;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work first, so an empty adMobView means no banner was added rather than
        // not yet added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.adMobView)).getChildCount());
    }
}
