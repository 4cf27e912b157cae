/*
 * Tests Preview_videoActivity when it is given the path of a finished video in the cache folder.
 * On success the file is moved into the external DCIM Video folder, a toast shows the new path, a
 * touch plays the video and a share pauses it. Shares go through a chooser carrying fixed text and
 * a content URI, and the video is deleted after a positive confirmation. When a plain file blocks
 * the gallery folder, the video stays in the cache, a generic error toast shows, and sharing
 * points at the provider's videos path instead.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** A freshly made video: moved to the gallery folder, played, shared with the app's fallback text, deleted; kept and shared where it is when the move fails. */
@RunWith(RobolectricTestRunner.class)
public class Preview_videoActivityTest {
    /**
     * The exact text expected as EXTRA_TEXT in both share intents.
     */
    private static final String FALLBACK = "Download App For Best Birthday Wishes App https://play.google.com/store/apps/details?id=com.dravotor.birthdayvideomaker";

    @Before
    public void setUp() throws Exception {
        // Started before each test; its return value is not needed here.
        AppTestSupport.startServer();
        AppTestSupport.forgetFileProviderRoots();
    }

    @Test
    public void videoMovedToGalleryPlayedSharedAndDeleted() throws Exception {
        File made = made();
        long size = made.length();

        Preview_videoActivity preview = Robolectric.buildActivity(Preview_videoActivity.class,
                new Intent().putExtra("saved_file_path", made.getPath())).setup().get();
        // Exactly one mp4 in the gallery folder, with the source's length, and the source gone:
        // the file was moved, not copied.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Birthday Video Maker/Video").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertEquals(size, saved[0].length());
        assertFalse(made.exists());
        // The toast reports the full destination path of the moved file.
        assertEquals("Video Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

        VideoView video = preview.findViewById(R.id.videoview);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(saved[0].getPath(), shadowVideo.getVideoPath());
        long now = SystemClock.uptimeMillis();
        // Playback is driven by a touch, so the test dispatches a raw ACTION_DOWN at (5,5) instead
        // of calling performClick.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        preview.findViewById(R.id.iv_whatsapp).performClick();
        // The share intent is started asynchronously, so the test polls up to five seconds before
        // reading it.
        AppTestSupport.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 5000);
        Intent send = chosen(preview);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
        assertEquals(FALLBACK, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.dravotor.birthdayvideomaker.provider/external/DCIM/Birthday%20Video%20Maker/Video/"
                + saved[0].getName()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing pauses the video that the touch started.
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());

        preview.findViewById(R.id.iv_more).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 5000);
        send = chosen(preview);
        // The general share names no package, which leaves the choice of app to the chooser.
        assertNull(send.getPackage());
        assertEquals(FALLBACK, send.getStringExtra(Intent.EXTRA_TEXT));

        preview.findViewById(R.id.img_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Negative first: the dialog must close and the file must stay.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal and any posted work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(saved[0].exists());
        preview.findViewById(R.id.img_delete).performClick();
        // Positive deletes the gallery copy, shows the videodelete toast and finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved[0].exists());
        assertEquals(preview.getString(R.string.videodelete), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void failedGalleryCopyKeepsAndSharesTheMadeVideo() throws Exception {
        File made = made();
        // A file where the gallery folder should be makes the copy fail.
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/Birthday Video Maker/Video");
        // Only the parent folders are created, and a plain file then takes the Video path, so the
        // folder cannot be created or written into.
        gallery.getParentFile().mkdirs();
        assertTrue(gallery.createNewFile());

        Preview_videoActivity preview = Robolectric.buildActivity(Preview_videoActivity.class,
                new Intent().putExtra("saved_file_path", made.getPath())).setup().get();
        // After the failure the video stays where it was made, and a generic error toast is shown
        // instead of the saved path.
        assertTrue(made.exists());
        assertEquals(preview.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        preview.findViewById(R.id.iv_whatsapp).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 5000);
        // Sharing falls back to the cache file, which the provider exposes under its videos path.
        assertEquals(Uri.parse("content://com.dravotor.birthdayvideomaker.provider/videos/made.mp4"),
                chosen(preview).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A video just made from template 4, in the cache folder where the creator writes it. */
    private static File made() throws Exception {
        // The selected template is set before the activity reads it, and the copied clip gives the
        // file real mp4 bytes.
        BaseActivity.selectedEffectClass = VideoTestSupport.template(4);
        File made = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "root_directory"), "made.mp4");
        made.getParentFile().mkdirs();
        Files.copy(new File("stubs/content/3/4_Party/401_Balloons.mp4").toPath(), made.toPath());
        return made;
    }

    /** The share intent inside the chooser the activity started last. */
    private static Intent chosen(Preview_videoActivity preview) {
        // getNextStartedActivity removes the intent it returns, so each call needs a fresh share
        // click before it.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share File Using!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
