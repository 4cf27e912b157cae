/*
 * Drives PhotoPickerActivity the way a caller would: a plain host activity starts it through
 * ImagePicker.builder(), and the intent it asked for is built into the picker. FakeMediaStore
 * supplies the device's photos. For a collage (up to 9 photos), tapping Done starts
 * Editing_CollagePhotoActivity with the picked paths in "imgList". For a single pick, Done stores
 * a bitmap in AppState.pickedBitmap and finishes with RESULT_OK. Before opening the picker, each
 * test sets the static flag its path uses (AppFlags.pickerButton or NetworkUtils.pickerClick).
 */
package com.dravotor.birthdayvideomaker.Main_gallery.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.collage_module.Editing_CollagePhotoActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.picker.FakeMediaStore;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The gallery picker: device photos in the grid, picks in the strip, Done to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /**
     * The picker is started for a result, so its intent is read from the for-result record; with
     * preview and camera off, the grid holds only the stored photos.
     */
    private PhotoPickerActivity openPicker(int photoCount) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.builder().setPhotoCount(photoCount).setPreviewEnabled(false).setShowCamera(false).start(host);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), start.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, start).setup().get();
        // Lets posted main-looper work run, so the grid is bound before any view holder is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that isn't laid out, which
        // would throw here; the idle after the click lets the pick reach the strip.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collagePicksOpenTheEditorWithTheirPaths() throws Exception {
        FakeMediaStore.install();
        String older = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "older.png");
        String newer = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "newer.png");
        // 9 selects the collage path for Done, matching the photo count given to openPicker.
        AppFlags.pickerButton = 9;

        PhotoPickerActivity picker = openPicker(9);
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // Two stored images and no camera cell give exactly two grid items.
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 0);
        tap(grid, 1);
        RecyclerView strip = picker.findViewById(R.id.recyclerselected);
        // Both taps landed, one strip entry per picked photo.
        assertEquals(2, strip.getAdapter().getItemCount());

        picker.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(Editing_CollagePhotoActivity.class.getName(), editor.getComponent().getClassName());
        // Grid position 0 holds the newer image, so the list comes newest first; here grid order
        // and tap order agree.
        assertEquals(Arrays.asList(newer, older), editor.getStringArrayListExtra("imgList"));
    }

    @Test
    public void singlePickReturnsTheBitmapWithResultOk() throws Exception {
        // Clears FileProvider roots cached by an earlier test whose storage folders no longer
        // apply.
        AppTestSupport.forgetFileProviderRoots();
        FakeMediaStore.install();
        FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "photo.png");
        NetworkUtils.pickerClick = 3;
        // Nulled first, so the assertNotNull below proves this run set it.
        AppState.pickedBitmap = null;

        PhotoPickerActivity picker = openPicker(1);
        tap(picker.findViewById(R.id.rv_photos), 0);
        picker.findViewById(R.id.done).performClick();

        assertNotNull(AppState.pickedBitmap);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
