/*
 * Seeds the gallery folders under external storage with copies of sample files. Each copy gets a
 * fixed modified time, so the expected newest-first order is known. The video test follows a tap
 * into the player in its saved-file mode; the photo test follows a tap into the photo pager, then
 * shares and deletes the photo. The last test sets the creation and photo-screen banner counters
 * to 20 and opens each screen twice, so the second opening shows its banner again.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** My creations: saved videos newest first, played in the player's saved-file mode; saved photos opened, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Before
    public void setUp() throws Exception {
        // A server is started before each test, and forgetFileProviderRoots is called along with
        // it.
        AppTestSupport.startServer();
        AppTestSupport.forgetFileProviderRoots();
    }

    @Test
    public void videoTabPlaysNewestSavedVideo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Birthday Video Maker/Video");
        // Modified at 1000 against 2000 for the next file, so in the newest-first grid this file
        // sits at position 1.
        File older = saved(folder, "older.mp4", "stubs/content/3/4_Party/401_Balloons.mp4", 1000);
        File newer = saved(folder, "newer.mp4", "stubs/content/3/3_Birthday/301_Wishes.mp4", 2000);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        TabLayout tabs = creations.findViewById(R.id.tablayout);
        assertEquals("Video", tabs.getTabAt(0).getText().toString());
        assertEquals("Photo", tabs.getTabAt(1).getText().toString());

        RecyclerView grid = creations.findViewById(R.id.video_grid);
        // Waits up to 5 seconds for a frame and for the second row, so both rows are bound before
        // counting them.
        AppTestSupport.waitUntil(() -> VideoTestSupport.frame() && grid.findViewHolderForAdapterPosition(1) != null, 5000);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(creations).peekNextStartedActivity();
        // Position 0 is the newer file, and its path goes to the player in the saved_file_path
        // extra.
        assertEquals(newer.getPath(), play.getStringExtra("saved_file_path"));
        // Playing a saved file selects no effect class.
        assertNull(BaseActivity.selectedEffectClass);

        PlayVideosActivity player = AppTestSupport.startNext(creations);
        // In saved-file mode the player hides its create button.
        assertEquals(View.GONE, player.findViewById(R.id.create_button).getVisibility());
        AppTestSupport.waitUntil(() -> player.findViewById(R.id.pb_loader).getVisibility() == View.GONE, 5000);
        // Playing a creation leaves the other saved file in place.
        assertTrue(older.exists());
    }

    @Test
    public void photoTabOpensTappedPhotoWhichIsSharedAndDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Birthday Video Maker/Photo");
        File older = saved(folder, "older.png", "stubs/content/1/1_Birthday/101.png", 1000);
        saved(folder, "newer.png", "stubs/content/1/1_Birthday/102.png", 2000);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ((ViewPager) creations.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView grid = creations.findViewById(R.id.image_gridd);
        AppTestSupport.waitUntil(() -> VideoTestSupport.frame() && grid.findViewHolderForAdapterPosition(1) != null, 5000);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The photo page's view made again, as when its pager lets it go and takes it back: each photo is listed once.
        FragmentManager fragments = creations.getSupportFragmentManager();
        // A fragment that a ViewPager adapter adds is tagged "android:switcher:<pager
        // id>:<position>", so page 1's fragment can be found without the adapter.
        Fragment photos = fragments.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // Detaching and attaching again destroys and recreates the fragment's view; the count must
        // stay at 2, with no photo added a second time.
        fragments.beginTransaction().detach(photos).commitNow();
        fragments.beginTransaction().attach(photos).commitNow();
        assertEquals(2, ((RecyclerView) photos.getView().findViewById(R.id.image_gridd)).getAdapter().getItemCount());

        // With newest first, position 1 is older.png (time 1000), and the tap stores 1 in
        // AppState.POSS.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, AppState.POSS);
        DeleteShareImageActivity photo = AppTestSupport.startNext(creations);
        ViewPager pages = photo.findViewById(R.id.displayimage);
        assertEquals(2, pages.getAdapter().getCount());
        // The photo pager holds both photos and opens at the tapped position.
        assertEquals(1, pages.getCurrentItem());
        VideoTestSupport.frame();

        photo.findViewById(R.id.share_image).performClick();
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // Shares older.png through the app's file provider, with the folder's spaces encoded as
        // %20.
        assertEquals(Uri.parse("content://com.dravotor.birthdayvideomaker.provider/external/DCIM/Birthday%20Video%20Maker/Photo/older.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        photo.findViewById(R.id.delete_image).performClick();
        // Confirms the delete in the alert dialog; the idle call below lets the deletion run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        // The return to the creations screen is posted with a delay, so the clock is advanced 900
        // ms before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent back = shadowOf(photo).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), back.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(photo.isFinishing());
    }

    /** An opening past a banner's frequency (20 in the config) starts its count again, so the next opening shows it. */
    @Test
    public void bannersComeBackAfterTheirFrequency() {
        AppTestSupport.runSplash();
        NetworkUtils.stringArrayList.clear();
        // A counter of 20 is past the config's frequency, so the first opening of each screen
        // starts its count again.
        AdPreferences.Creation_NativeB_fre = 20;
        AdPreferences.DelShare_NativeB_fre = 20;
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        Robolectric.buildActivity(DeleteShareImageActivity.class).setup();
        // These second openings come after the reset, so each is expected to show one banner.
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        DeleteShareImageActivity photo = Robolectric.buildActivity(DeleteShareImageActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) creations.findViewById(R.id.adMobView)).getChildCount());
        assertEquals(1, ((ViewGroup) photo.findViewById(R.id.adMobView)).getChildCount());
    }

    /** A file saved earlier into the given gallery folder, copied from a sample, with its time. */
    private static File saved(File folder, String name, String sample, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // Files.copy fails if the target exists, so each test writes names that are fresh in that
        // folder.
        Files.copy(new File(sample).toPath(), file.toPath());
        // Asserted because the newest-first order the tests check depends on these times.
        assertTrue(file.setLastModified(modified));
        return file;
    }

}
