/*
 * Exercises the collage editor directly, using generated photos filled with one COLOURS entry
 * each, for one, four and nine images. The layout list length must follow
 * CollageAssets.fetchGridData, and each cell tagged "cellN" must show photo N. A drop swaps two
 * cells, and the frame and colour lists change the border and background. Save writes a file as
 * wide as the collage view under the app's DCIM Photo folder. A second test gives a path with no
 * file behind it: that cell's bitmap stays null while the other cell loads.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The collage editor for 1, 4 and 9 photos: layouts for that count, photos in the cells, frame, colours, swap, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Editing_CollagePhotoActivityTest {
    /**
     * There are nine distinct opaque colours, one per possible photo, so a cell's centre pixel
     * tells which photo it holds; nine covers the largest count tested.
     */
    private static final int[] COLOURS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA,
            0xFF00ACC1, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A};

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The helper casts the cell's drawable to BitmapDrawable, so a cell holding any other drawable
     * type would throw ClassCastException here.
     */
    private static int photoIn(View grid, int cell) {
        Bitmap photo = ((BitmapDrawable) ((ImageView) grid.findViewWithTag("cell" + cell)).getDrawable()).getBitmap();
        return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    /** Drops the photo of cell `from` on cell `to`, as the system delivers the end of a drag. */
    private static void drop(View grid, int from, int to) {
        // DragEvent has no public constructor, so one is built and filled by reflection. Its local
        // state carries the source cell index as a boxed Integer. Dispatching the event straight
        // to the target cell runs its drop handling without a real drag.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(event, "mLocalState", from);
        grid.findViewWithTag("cell" + to).dispatchDragEvent(event);
    }

    @Test
    public void photosSitInEachLayoutAndTheFramedColouredSwappedCollageIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each pass builds a fresh editor, and the file names restart at photo0.png, so earlier
        // passes' files are overwritten.
        for (int n : new int[]{1, 4, 9}) {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
                photo.eraseColor(COLOURS[i]);
                File file = new File(app.getCacheDir(), "photo" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                paths.add(file.getPath());
            }
            Editing_CollagePhotoActivity editor = Robolectric.buildActivity(Editing_CollagePhotoActivity.class,
                    new Intent(app, Editing_CollagePhotoActivity.class).putStringArrayListExtra("imgList", paths)).setup().get();
            RecyclerView layouts = editor.findViewById(R.id.rv_grid);
            // The layout list must hold exactly as many entries as CollageAssets offers for this
            // photo count.
            assertEquals(CollageAssets.fetchGridData(n).size(), layouts.getAdapter().getItemCount());

            // The third layout is picked for every count, so each fetchGridData(n) list must have
            // at least three entries.
            row(layouts, 2).performClick();
            View grid = editor.findViewById(R.id.fl_grid);
            for (int i = 0; i < n; i++) {
                assertEquals("photo " + i + " of " + n, COLOURS[i], photoIn(grid, i));
            }
            if (n > 1) {
                // This swaps the first and last cells: for n = 4, cell 0 then shows COLOURS[3] and
                // cell 3 shows COLOURS[0]. The swap is skipped for a single photo, where source
                // and target would be the same cell.
                drop(grid, 0, n - 1);
                assertEquals(COLOURS[n - 1], photoIn(grid, 0));
                assertEquals(COLOURS[0], photoIn(grid, n - 1));
            }

            editor.findViewById(R.id.tv_frame).performClick();
            row(editor.findViewById(R.id.rv_frame), 3).performClick();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.img_frame_border).getVisibility());
            editor.findViewById(R.id.tv_color).performClick();
            row(editor.findViewById(R.id.rv_color), 4).performClick();
            // Primary colour 4 sets the grid background, and the secondary list is then checked
            // against fetchSecondaryColor(4). The second assertion shows that the secondary pick
            // replaces the primary colour.
            assertEquals((int) CollageAssets.fetchPrimaryColor().get(4), ((ColorDrawable) grid.getBackground()).getColor());
            row(editor.findViewById(R.id.rv_color_secondary), 2).performClick();
            assertEquals((int) CollageAssets.fetchSecondaryColor(4).get(2), ((ColorDrawable) grid.getBackground()).getColor());

            editor.findViewById(R.id.done_btn).performClick();
            // Saving completes asynchronously, so the test polls for the next started activity.
            AppTestSupport.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 15000);
            Bitmap saved = BitmapFactory.decodeFile(AppState.file.getPath());
            View collage = editor.findViewById(R.id.rl_collage);
            // The saved bitmap's width equals the laid-out rl_collage width, so the export keeps
            // the view's on-screen width.
            assertEquals(collage.getWidth(), saved.getWidth());
            assertTrue(AppState.file.getPath().contains("/DCIM/Birthday Video Maker/Photo/"));
        }
    }

    /** A photo deleted after it was picked leaves its cell empty; the other photos still load. */
    @Test
    public void missingPhotoLeavesItsCellEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(COLOURS[0]);
        File file = new File(app.getCacheDir(), "kept.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // deleted.png is never written, so this second path points at no file.
        paths.add(new File(app.getCacheDir(), "deleted.png").getPath());
        Editing_CollagePhotoActivity editor = Robolectric.buildActivity(Editing_CollagePhotoActivity.class,
                new Intent(app, Editing_CollagePhotoActivity.class).putStringArrayListExtra("imgList", paths)).setup().get();
        row(editor.findViewById(R.id.rv_grid), 0).performClick();
        View grid = editor.findViewById(R.id.fl_grid);
        assertEquals(COLOURS[0], photoIn(grid, 0));
        // Cell 1 still holds a BitmapDrawable, but its bitmap is null: the missing photo empties
        // the cell without stopping the other from loading.
        assertNull(((BitmapDrawable) ((ImageView) grid.findViewWithTag("cell1")).getDrawable()).getBitmap());
    }
}
