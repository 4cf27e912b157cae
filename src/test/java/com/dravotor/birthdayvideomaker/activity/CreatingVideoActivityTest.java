/*
 * Drives the slot screen end to end under Robolectric with native graphics. Each test opens the
 * player on a stub template, builds the slot screen and waits for the slot strip. It then acts
 * through clicks, dialogs and raw touch events, and reads the outcome from PlayVideosActivity's
 * static lists and JSON. Photos reach a slot through the picker and the crop screen, and each
 * screen's result is handed back by hand. Next is checked for its guards, for a real ffmpeg render
 * that yields an MP4 copied to the gallery, for a preview held back while paused, and for cancel
 * and a failing filter graph.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.Crop.CropimagesActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.ImageSelectionAdapter;
import com.dravotor.birthdayvideomaker.picker.FakeMediaStore;
import com.dravotor.birthdayvideomaker.picker.PhotoPickerActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The slot screen: photos into slots through the picker and the crop screen, texts, order, Next and the ffmpeg render. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatingVideoActivityTest {

    /**
     * Runs before each test, so the stub server is up and image reading is granted before any
     * screen is built.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Stops any render a test left running so it can't keep writing into the next test.
        FFmpeg.cancel();
        // Robolectric's native file open creates what it is asked to read: the strip's "text" marker, in the working folder.
        new File("text").delete();
    }

    @Test
    public void photosCroppedIntoSlotsAndTextRenderRealMp4ThenPreviewOpens() throws Exception {
        // The picker lists images from this fake store, so both photos must be added before a slot
        // opens the picker.
        FakeMediaStore.install();
        // mine1 (grid position 1, cropped in Full mode) is a portrait photo with a 20x20 blue mark.
        Bitmap portrait = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.RED);
        int[] mark = new int[400];
        Arrays.fill(mark, Color.BLUE);
        // With stride 20 and origin (20, 10), the 20x20 blue block covers columns 20–39 and rows
        // 10–29 of the 60x100 picture.
        portrait.setPixels(mark, 0, 20, 20, 10, 20, 20);
        try (FileOutputStream out = new FileOutputStream(FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "mine1.png"))) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Added second, so it sits at grid position 0, the position slot 0's pick taps.
        FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "mine2.png");
        CreatingVideoActivity creator = VideoTestSupport.create(VideoTestSupport.openPlayer(VideoTestSupport.template(3)), 3);
        RecyclerView strip = strip(creator, 3);
        // The colour the first cell shows before any photo is picked, so the later red check
        // proves the cell changed.
        assertEquals(Color.rgb(63, 81, 181), centre(strip, 0));

        // Crop mode: the result is saved as crop/image0.png and its path replaces entry 0 of
        // imageArray.
        pickInto(creator, strip, 0, false);
        String cropped = PlayVideosActivity.imageArray.get(0);
        assertTrue(cropped.endsWith("/crop/image0.png"));
        assertEquals(Color.RED, centre(strip, 0));
        // Full mode keeps the whole picture on a blurred background instead of cutting it to the
        // slot.
        pickInto(creator, strip, 1, true);
        assertTrue(PlayVideosActivity.imageArray.get(1).endsWith("/crop/image1.png"));
        assertEquals(Color.RED, centre(strip, 1));
        // The whole photo keeps its proportions in the saved slot image: the mark's blue pixels span a square.
        Bitmap slot = BitmapFactory.decodeFile(PlayVideosActivity.imageArray.get(1));
        // Bounds start inverted so the first blue pixel sets all four; if no pixel is near blue,
        // right stays -1 and the next check fails.
        int left = slot.getWidth(), right = -1, top = slot.getHeight(), bottom = -1;
        for (int y = 0; y < slot.getHeight(); y++) {
            for (int x = 0; x < slot.getWidth(); x++) {
                if (EditorTestSupport.near(slot.getPixel(x, y), Color.BLUE)) {
                    left = Math.min(left, x); right = Math.max(right, x); top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
            }
        }
        // Wider than 10 pixels proves the mark survived at a visible size, and width equal to
        // height within 3 shows the scaling was even on both axes.
        assertTrue(right - left > 10);
        assertEquals(right - left, bottom - top, 3);

        // The third cell is the text slot; tapping it opens a sheet with one field per text, here
        // a single field hinted "Name".
        holder(strip, 2).itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView name = (TextView) ((LinearLayout) sheet.findViewById(R.id.frametexts)).getChildAt(0);
        assertEquals("Name", name.getHint().toString());
        name.setText("Ann");
        // Save writes the typed texts into settextarraylist and closes the sheet.
        sheet.findViewById(R.id.save).performClick();
        assertEquals(Arrays.asList("Ann"), PlayVideosActivity.settextarraylist);
        assertFalse(sheet.isShowing());

        // Cleared so the next started activity can only be the one the render opens.
        shadowOf(creator).clearNextStartedActivities();
        creator.findViewById(R.id.cv_next).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Wishes", ((TextView) progress.findViewById(R.id.tv_effect_name)).getText().toString());
        // The render runs off the main thread; this polls for up to 60 seconds until the preview
        // is started.
        AppTestSupport.waitUntil(() -> shadowOf(creator).peekNextStartedActivity() != null, 60000);
        Intent preview = shadowOf(creator).getNextStartedActivity();
        assertEquals(Preview_videoActivity.class.getName(), preview.getComponent().getClassName());
        assertFalse(progress.isShowing());
        File video = new File(preview.getStringExtra("saved_file_path"));
        // The render's output is written to root_directory under the cache folder, and its path
        // travels in the saved_file_path extra.
        assertEquals(new File(creator.getCacheDir(), "root_directory"), video.getParentFile());
        assertTrue(video.length() > 0);
        // An MP4 file opens with a box whose bytes 4 to 7 read "ftyp", so reading 8 bytes and
        // checking them shows a real MP4 container was written.
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(video)) {
            assertEquals(8, in.read(head));
        }
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));

        long size = video.length();
        // Opening the preview copies the video into the DCIM gallery folder; exactly one file of
        // the same size must appear there.
        Robolectric.buildActivity(Preview_videoActivity.class, preview).setup();
        File[] gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/Birthday Video Maker/Video").listFiles();
        assertEquals(1, gallery.length);
        assertEquals(size, gallery[0].length());
    }

    @Test
    public void nextAsksForTextThenForEmptySlot() throws Exception {
        CreatingVideoActivity creator = VideoTestSupport.create(VideoTestSupport.openPlayer(VideoTestSupport.template(3)), 3);
        strip(creator, 3);
        creator.findViewById(R.id.cv_next).performClick();
        // With no text entered, Next stops at this toast before looking at the slots.
        assertEquals(creator.getString(R.string.please_add_text), ShadowToast.getTextOfLatestToast());

        PlayVideosActivity.settextarraylist.add("Ann");
        // Text is now present and slot 1's image file is gone, so only the empty-slot check can
        // stop Next.
        new File(PlayVideosActivity.imageArray.get(1)).delete();
        creator.findViewById(R.id.cv_next).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask.findViewById(R.id.bt_discard));
        // Discard closes the dialog, records the empty slot in tappedImageIndex and opens the
        // picker to refill it.
        ask.findViewById(R.id.bt_discard).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1, CreatingVideoActivity.tappedImageIndex);
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(creator).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With the text slot dragged in front (the lists swap as in the drag test), the empty photo slot is still the one asked for.
        Collections.swap(PlayVideosActivity.imageArray, 0, 2);
        // Both lists are swapped together so they stay in step, as a drag leaves them.
        Collections.swap(PlayVideosActivity.imageArraytemp, 0, 2);
        new File("text").delete(); // on a device no file is named "text"
        creator.findViewById(R.id.cv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_discard).performClick();
        // The "text" entry now at index 0 is passed over, and the deleted photo still at index 1
        // is the slot reported.
        assertEquals(1, CreatingVideoActivity.tappedImageIndex);
    }

    @Test
    public void slotsReorderByDragWhenTemplateAllows() throws Exception {
        CreatingVideoActivity creator = VideoTestSupport.create(VideoTestSupport.openPlayer(VideoTestSupport.template(3)), 3);
        RecyclerView strip = strip(creator, 3);
        String first = PlayVideosActivity.imageArray.get(0);
        String second = PlayVideosActivity.imageArray.get(1);
        View cell = holder(strip, 0).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Press at the first cell's centre, then let the main looper pass the long-press timeout
        // by 50 ms so the drag starts.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Ten moves of an eighth of a cell width each end at x plus 1.25 widths, the same point as
        // the release; drawing a frame after each move lets the strip react step by step.
        for (int step = 1; step <= 10; step++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + step * cell.getWidth() / 8f, y, 0));
            VideoTestSupport.frame();
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + cell.getWidth() * 1.25f, y, 0));
        VideoTestSupport.frame();
        // The first two photo slots traded places while the text slot stayed last, and the
        // temporary list mirrors the new order.
        assertEquals(Arrays.asList(second, first, "text"), PlayVideosActivity.imageArray);
        assertEquals(PlayVideosActivity.imageArray, PlayVideosActivity.imageArraytemp);
    }

    @Test
    public void watermarkTemplateHasFixedSlotsAndRendersWithAppWatermarkPreviewOpensOnReturn() throws Exception {
        PlayVideosActivity player = VideoTestSupport.openPlayer(VideoTestSupport.template(4));
        // This template is opened through the player's create button; the wait for one imageArray
        // entry shows the template has a single slot.
        player.findViewById(R.id.create_button).performClick();
        AppTestSupport.waitUntil(() -> PlayVideosActivity.imageArray.size() == 1, 20000);
        ActivityController<CreatingVideoActivity> controller =
                Robolectric.buildActivity(CreatingVideoActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        CreatingVideoActivity creator = controller.get();
        RecyclerView strip = strip(creator, 1);
        // The strip for this template carries no item decoration.
        assertEquals(0, strip.getItemDecorationCount());
        // The watermark image is already in the files folder before any render starts.
        assertTrue(new File(creator.getFilesDir(), "root_directory/watermark.png").isFile());

        // The render ends while the screen is away; the preview opens when it comes back.
        shadowOf(creator).clearNextStartedActivities();
        creator.findViewById(R.id.cv_next).performClick();
        // Paused straight after Next, so the render finishes while the screen is away and nothing
        // may start until resume.
        controller.pause();
        AppTestSupport.waitUntil(() -> creator.ffmpegTask.getStatus() == AsyncTask.Status.FINISHED, 60000);
        assertNull(shadowOf(creator).getNextStartedActivity());
        controller.resume();
        assertEquals(Preview_videoActivity.class.getName(), shadowOf(creator).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelStopsRenderAndBrokenTemplateToastsCreationFail() throws Exception {
        CreatingVideoActivity creator = VideoTestSupport.create(VideoTestSupport.openPlayer(VideoTestSupport.template(3)), 3);
        strip(creator, 3);
        PlayVideosActivity.settextarraylist.add("Ann");
        // The ffmpeg options -re, -loop 1 and -t 60 make the first image a 60-second looped input
        // read at native rate, so the render is slow enough to cancel midway.
        JSONArray slow = new JSONArray(Arrays.asList("-re", "-loop", "1", "-t", "60", "-i"));
        PlayVideosActivity.jsonObject.getJSONArray("images").getJSONObject(0).put("prefix", slow);
        shadowOf(creator).clearNextStartedActivities();
        creator.findViewById(R.id.cv_next).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = progress.findViewById(R.id.rh_progress_bar);
        // Progress above zero proves ffmpeg is running before cancel is pressed.
        AppTestSupport.waitUntil(() -> bar.getProgress() > 0, 20000);
        progress.findViewById(R.id.bt_cancel).performClick();
        assertFalse(progress.isShowing());
        AppTestSupport.waitUntil(() -> creator.ffmpegTask.getStatus() == AsyncTask.Status.FINISHED, 10000);
        // A cancelled render shows no failure toast and opens no preview.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(creator).getNextStartedActivity());

        // The "b" entry is replaced with a filter graph naming an unknown filter, so ffmpeg fails
        // and the failure toast must appear.
        PlayVideosActivity.jsonObject.put("b", new JSONArray(Arrays.asList("[0:v]nosuchfilter[out]")));
        creator.findViewById(R.id.cv_next).performClick();
        AppTestSupport.waitUntil(() -> creator.ffmpegTask.getStatus() == AsyncTask.Status.FINISHED, 60000);
        assertEquals(creator.getString(R.string.creation_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(creator).getNextStartedActivity());
    }

    /** Taps a slot, picks a device photo in the picker, crops it (or keeps it whole on its blurred background) and comes back. */
    private static void pickInto(CreatingVideoActivity creator, RecyclerView strip, int slot, boolean full) {
        // The slot's tap starts the picker for a result; that intent builds the picker, because
        // Robolectric does not start it by itself.
        holder(strip, slot).itemView.performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(creator).getNextStartedActivityForResult();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // The grid position tapped equals the slot number, so slot 0 takes the first listed photo
        // and slot 1 the second.
        AppTestSupport.waitUntil(() -> VideoTestSupport.frame() && grid.findViewHolderForAdapterPosition(slot) != null, 5000);
        grid.findViewHolderForAdapterPosition(slot).itemView.performClick();

        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        CropimagesActivity crop = Robolectric.buildActivity(CropimagesActivity.class, toCrop.intent).setup().get();
        if (full) {
            crop.findViewById(R.id.btnFull).performClick();
            ImageView background = crop.findViewById(R.id.imgViewBg);
            // The blurred background is drawn asynchronously, so frames are pumped until its
            // drawable is set.
            AppTestSupport.waitUntil(() -> VideoTestSupport.frame() && background.getDrawable() != null, 5000);
            assertEquals(View.VISIBLE, crop.findViewById(R.id.layoutFull).getVisibility());
            View frame = crop.findViewById(R.id.layoutBlur);
            // The blur frame takes the slot's shape: height equals width times slot height over
            // slot width, in integer arithmetic.
            assertEquals(frame.getWidth() * PlayVideosActivity.imageheight.get(slot) / PlayVideosActivity.imagewidth.get(slot), frame.getHeight());
        }
        VideoTestSupport.frame();
        // Done must finish the crop screen with a result, which is then relayed to the picker.
        crop.findViewById(R.id.imgDone).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Back on the picker returns RESULT_OK with the cropped image, which is then relayed to
        // the slot screen.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(creator).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        VideoTestSupport.frame();
    }

    /** The slot strip once it shows the template's slots. */
    private static RecyclerView strip(CreatingVideoActivity creator, int slots) {
        RecyclerView strip = creator.findViewById(R.id.rv_image_selection);
        // Waits until the adapter holds all slots and the last cell is laid out, so every holder
        // lookup in a test finds a view.
        AppTestSupport.waitUntil(() -> VideoTestSupport.frame() && strip.getAdapter().getItemCount() == slots && holder(strip, slots - 1) != null, 5000);
        return strip;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView strip, int position) {
        return strip.findViewHolderForAdapterPosition(position);
    }

    /** The colour in the middle of the photo a strip cell shows. */
    private static int centre(RecyclerView strip, int position) {
        // Expects the cell's image to be a BitmapDrawable; the pixel is read from the middle of
        // its bitmap.
        Bitmap shown = ((BitmapDrawable) ((ImageView) holder(strip, position).itemView.findViewById(R.id.iv_selected)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** The text slot's cell bound again to a photo slot, as when the strip recycles it, shows a photo slot's marks. */
    @Test
    public void cellBoundAgainFromTextToPhotoShowsPhotoSlot() throws Exception {
        CreatingVideoActivity creator = VideoTestSupport.create(VideoTestSupport.openPlayer(VideoTestSupport.template(3)), 3);
        RecyclerView strip = strip(creator, 3);
        // Position 2 is the text slot's holder; it is bound to photo slot 0 directly, as recycling
        // would.
        ImageSelectionAdapter.ImageSelectionViewHolder cell = (ImageSelectionAdapter.ImageSelectionViewHolder) holder(strip, 2);
        ((ImageSelectionAdapter) strip.getAdapter()).onBindViewHolder(cell, 0);
        // All three views must be reset by the bind, or a recycled text cell would keep its text
        // look.
        assertEquals(View.VISIBLE, cell.selectImageLayout.getVisibility());
        assertEquals(View.VISIBLE, cell.itemint.getVisibility());
        assertEquals(View.INVISIBLE, cell.textlayout.getVisibility());
    }
}
