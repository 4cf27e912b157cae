/*
 * Runs the collage path end to end. The home collage tile opens the photo picker, which is fed by
 * FakeMediaStore. Done with nothing picked only shows a toast, and ten taps hit the nine-photo
 * cap. Deleting from the selected strip leaves three photos, and Done hands their paths to the
 * collage editor. Save in the editor writes an image under DCIM and opens the preview. The test
 * then checks the saved image's size against the previewed bitmap and checks that the image is
 * mostly red.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.Main_gallery.picker.PhotoPickerActivity;
import com.dravotor.birthdayvideomaker.activity.MainActivity;
import com.dravotor.birthdayvideomaker.activity.Preview_ImageActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.picker.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** Home collage tile → gallery picker (none, ten, some removed) → Done → collage editor → Save → preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageFlowTest {

    /**
     * RecyclerView keeps view holders only for laid-out rows, so the helper scrolls first and
     * idles the looper to run that layout; otherwise an off-screen position gives null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void homeTilePicksPhotosIntoACollageThatIsSavedAndPreviewed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.startServer();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The photos are added once home has started: with no free space reported, it trims the cache they sit in.
        FakeMediaStore.install();
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Inserting at index 0 reverses the list, so photos[0] is photo9, the newest; the grid
            // lists newest first, so grid position i holds photos[i].
            photos.add(0, FakeMediaStore.addImage(app, "photo" + i + ".png"));
        }
        main.findViewById(R.id.img_collage).performClick();
        PhotoPickerActivity picker = AppTestSupport.startNext(main);

        picker.findViewById(R.id.done).performClick();
        assertEquals("Please select an image first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        assertEquals(10, grid.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) {
            row(grid, i).itemView.performClick();
        }
        // The tenth tap is refused with this toast, so the strip keeps photos[0] to photos[8].
        assertEquals("You can select at most 9 image", ShadowToast.getTextOfLatestToast());
        RecyclerView strip = picker.findViewById(R.id.recyclerselected);
        assertEquals(9, strip.getAdapter().getItemCount());
        // Remove the first pick, then the (new) last five: photos 1, 2 and 3 stay.
        row(strip, 0).itemView.findViewById(R.id.delete_img).performClick();
        // After the first deletion the strip holds photos[1..8] at indices 0 to 7. Deleting from 7
        // down to 3 never shifts an index still to be removed, whereas going upward would skip
        // rows as items slide left. Indices 0 to 2 remain, which is photos.subList(1, 4).
        for (int i = 7; i >= 3; i--) {
            row(strip, i).itemView.findViewById(R.id.delete_img).performClick();
        }
        assertEquals(3, strip.getAdapter().getItemCount());

        picker.findViewById(R.id.done).performClick();
        Editing_CollagePhotoActivity editor = AppTestSupport.startNext(picker);
        assertEquals(photos.subList(1, 4), editor.getIntent().getStringArrayListExtra("imgList"));

        editor.findViewById(R.id.done_btn).performClick();
        // Saving finishes asynchronously, so the test polls up to 15 s for the preview to be
        // started.
        AppTestSupport.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 15000);
        assertTrue(editor.isFinishing());
        // The editor records the saved file in the shared AppState.file, which the checks below
        // decode.
        assertTrue(AppState.file.getPath().contains("/DCIM/"));
        Preview_ImageActivity preview = AppTestSupport.startNext(editor);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.finalimag)).getDrawable()).getBitmap();
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(AppState.file));
        assertEquals(saved.getWidth(), shown.getWidth());
        assertEquals(saved.getHeight(), shown.getHeight());
        // The three red photos fill most of the collage (white gaps and the watermark aside).
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        int red = 0;
        for (int pixel : pixels) {
            // A pixel counts as red only if its red channel is above 200 and its green and blue
            // channels are below 60.
            red += Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60 ? 1 : 0;
        }
        // Multiplying before dividing truncates only once: for 1,000,000 pixels the test needs
        // more than 800,000 red ones.
        assertTrue(red > pixels.length * 8 / 10);
    }
}
