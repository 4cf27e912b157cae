/*
 * Tests the frame and cake editor, whose list is chosen by the static AppFlags.frameListType set
 * just before the activity is built (1 for frames, 2 for cakes in these tests). chooseFirst waits
 * for the two server tabs, downloads the first item of the first tab and taps it, which hides the
 * bottom sheet. In the full test a photo comes from the picker, is moved, shrunk and turned with
 * synthetic touches, then text and a sticker are added and the saved bitmap is checked pixel by
 * pixel. Other tests cover cakes, one download at a time, opening from the home screen and retry
 * after server errors.
 */
package com.dravotor.birthdayvideomaker.activity;

import static com.dravotor.birthdayvideomaker.activity.EditorTestSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.Main_gallery.picker.PhotoPickerActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.picker.FakeMediaStore;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The frame and cake editor: server frames or cakes, one downloaded and shown, the user's photo placed on it, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingFrameActivityTest {
    /**
     * The frame stub's colour, and the colour painted onto the picked photo so it can be found in
     * the saved image.
     */
    private static final int FRAME = Color.rgb(255, 152, 0); // stubs/content/2/5_Story/501.png
    private static final int PHOTO = Color.RED;               // the picked photo, painted below

    private ActivityController<EditingFrameActivity> controller;
    private EditingFrameActivity editor;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.forgetFileProviderRoots();
        // Static bitmaps from an earlier test would otherwise be placed on the frame.
        AppState.pickedBitmap = null;
        AppState.StickerBimap = null;
    }

    private void open(int check) {
        // Set before building so the editor opens on the frame list (1) or the cake list (2).
        AppFlags.frameListType = check;
        controller = Robolectric.buildActivity(EditingFrameActivity.class).setup();
        editor = controller.get();
    }

    /** Waits for the tabs, downloads the first item of the first tab and taps it; returns the grid. */
    private RecyclerView chooseFirst(String firstTab, int count, String folder, int tapId) {
        TabLayout tabs = editor.findViewById(R.id.tablayout);
        EditorTestSupport.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(firstTab, tabs.getTabAt(0).getText().toString());
        RecyclerView grid = EditorTestSupport.grid(editor, R.id.vpPager, 0, R.id.Frame_Grid, count);
        View row = EditorTestSupport.row(grid, 0);
        row.findViewById(tapId).performClick();
        // Tapping before the download only toasts.
        assertEquals(editor.getString(R.string.download_first), ShadowToast.getTextOfLatestToast());
        File file = new File(editor.getFilesDir(), "root_directory/" + folder);
        EditorTestSupport.download(row, file);
        row.findViewById(tapId).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.bottomsheetss).getVisibility());
        return grid;
    }

    /** Whether the view as drawn shows the colour (a frame's rim) over more than a few pixels. */
    private static boolean shows(View view, int colour) {
        // The view is drawn into a bitmap of its own size, and more than 100 pixels near the
        // colour count as showing it.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return EditorTestSupport.count(shown, colour) > 100;
    }

    /** Two fingers at centre ± (d, 0) of the view move to centre ± d * scale at `degrees`. */
    private static void pinch(View view, float x, float y, float d, float scale, float degrees) {
        double a = Math.toRadians(degrees);
        float dx = (float) (d * scale * Math.cos(a)), dy = (float) (d * scale * Math.sin(a));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - d, y, 0));
        // The pointer index 1 shifted into the action marks the second finger going down.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d, y, x + d, y));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy));
        // The second finger lifts first, then the first finger's ACTION_UP ends the gesture.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - dx, y - dy, x + dx, y + dy));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
    }

    /**
     * Builds a two-pointer event with pointer ids 0 and 1 at the given points; down and event time
     * are both t.
     */
    private static MotionEvent twoFingers(long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xy = {x0, y0, x1, y1};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments set meta state, button state, device, edge flags, source and
        // flags to 0, and both precisions to 1.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void framedPhotoWithTextAndStickerIsSavedAndPreviewed() throws Exception {
        FakeMediaStore.install();
        FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "photo.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Opens the frame list, whose first tab must be "Story".
        open(1);
        chooseFirst("Story", 3, "Frame/mkp/501.png", R.id.imgThumbnail);

        Intent started = EditorTestSupport.tap(controller, R.id.gallry);
        assertEquals(PhotoPickerActivity.class.getName(), started.getComponent().getClassName());
        PhotoPickerActivity picker = AppTestSupport.startNext(editor);
        // Idling lets the picker load its photos before the first grid cell is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = picker.findViewById(R.id.rv_photos);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.done).performClick();
        // Robolectric's MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap: paint it as the photo.
        AppState.pickedBitmap.eraseColor(PHOTO);
        // The picker's result is relayed to the editor, which puts the picked bitmap in the
        // imggallery view.
        EditorTestSupport.back(controller, picker, started);
        View photo = editor.findViewById(R.id.imggallery);

        // The user moves the photo up, then shrinks and turns it with two fingers.
        View canvas = editor.findViewById(R.id.stickerview);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        // Moving the photo 100 pixels up leaves a translationY of -100; the pinch is then centred
        // on its new place.
        EditorTestSupport.drag(canvas, cx, cy, cx, cy - 100);
        pinch(canvas, cx, cy - 100, 100, 0.4f, 45);
        assertEquals(-100, photo.getTranslationY(), 1);
        assertEquals(0.4f, photo.getScaleX(), 0.01);
        assertEquals(45, photo.getRotation(), 1);

        EditorTestSupport.addText(controller, "Hi", true);
        EditorTestSupport.addSticker(controller, 1);
        EditorTestSupport.drag(canvas, cx, cy, cx, cy + canvas.getHeight() / 4f);

        Bitmap saved = EditorTestSupport.saveAndPreview(editor);
        int w = saved.getWidth(), h = saved.getHeight();
        assertTrue("frame at the top", near(saved.getPixel(w / 2, 5), FRAME));
        // The photo's new centre, 100 pixels above the middle, must show its colour in the saved
        // image.
        assertTrue("photo where it was moved", near(saved.getPixel(w / 2, h / 2 - 100), PHOTO));
        // A point 40 left and 40 up from the moved centre, on the upright photo's diagonal, is
        // bare once it is turned 45 degrees.
        assertFalse("photo turned: its old corner is bare", near(saved.getPixel(w / 2 - 40, h / 2 - 140), PHOTO));
        assertTrue("sticker below the middle", near(saved.getPixel(w / 2, h * 3 / 4), EditingCardActivityTest.STICKER));
        assertTrue("text in the chosen colour", EditorTestSupport.count(saved, Color.HSVToColor(new float[]{0, 0.8f, 0.9f})) > 50);
    }

    @Test
    public void cakeIsShownAndSavingWaitsForAPhoto() {
        open(2);
        // Opens the cake list, whose first tab is "Cakes"; cakes are selected by tapping the row's
        // llMain.
        RecyclerView grid = chooseFirst("Cakes", 3, "Cake_Frame/cack/701.png", R.id.llMain);
        assertTrue(shows(editor.findViewById(R.id.imgbg), Color.rgb(255, 193, 7))); // stubs/content/4/7_Cakes/701.png
        editor.findViewById(R.id.done_btn).performClick();
        // Saving a cake with no photo placed only toasts and keeps the editor open.
        assertEquals(editor.getString(R.string.selectimage), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // One download at a time: a second tap while one runs is refused.
        View second = EditorTestSupport.row(grid, 1).findViewById(R.id.rlDownload);
        View third = EditorTestSupport.row(grid, 2).findViewById(R.id.rlDownload);
        // Waits until both later rows show their download buttons before tapping them.
        EditorTestSupport.waitFor(() -> second.getVisibility() == View.VISIBLE && third.getVisibility() == View.VISIBLE);
        second.performClick();
        third.performClick();
        // The second tap starts a download, and the third tap, made while it runs, is refused with
        // this toast.
        assertEquals(editor.getString(R.string.anotherdownload), ShadowToast.getTextOfLatestToast());
        EditorTestSupport.waitFor(() -> second.getVisibility() == View.GONE);
        // The first download's button hides when it ends, but the refused third row still shows
        // its button.
        assertEquals(View.VISIBLE, third.getVisibility());
    }

    @Test
    public void homeStoryFrameOpensTheEditorWithIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView frames = main.findViewById(R.id.Frame_Grid2);
        // The home screen's frame grid must list three frames before the first is downloaded.
        EditorTestSupport.waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 3);
        View row = EditorTestSupport.row(frames, 0);
        EditorTestSupport.download(row, new File(main.getFilesDir(), "root_directory/Frame/mkp/501.png"));
        row.findViewById(R.id.imgThumbnail).performClick();
        // Tapping a downloaded home frame sets the frame list type before starting the editor.
        assertEquals(1, AppFlags.frameListType);

        editor = AppTestSupport.startNext(main);
        assertFalse(AppFlags.ismain);
        // The editor opens straight on the chosen frame, with the list sheet hidden and the frame
        // drawn.
        assertEquals(View.GONE, editor.findViewById(R.id.bottomsheetss).getVisibility());
        assertTrue(shows(editor.findViewById(R.id.imgbg), FRAME));
    }

    @Test
    public void serverErrorsOfferRetryWhichLoadsFramesAndCakes() {
        // Runs the retry check once for frames (1) and once for cakes (2).
        for (int check = 1; check <= 2; check++) {
            // Copied into an effectively final local so the lambda can capture it.
            int screen = check;
            EditorTestSupport.pagesFailThenRetryLoads(() -> {
                open(screen);
                return editor;
            }, R.id.vpPager, R.id.Frame_Grid);
        }
    }
}
