/*
 * Checks Preview_ImageActivity against a PNG that setUp writes into the gallery Photo folder and
 * stores in AppState.file before each test. The image shows, and a tap opens it in a full-screen
 * dialog. Both share buttons send a FileProvider content URI. Each of the four tiles starts its
 * own activity and finishes the preview, and with no file set the activity sends the user home.
 * NATIVE graphics mode makes the bitmap really encode and decode, so the drawables checked are
 * real ones.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.Main_gallery.picker.PhotoPickerActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The image preview: the saved image shown and shown full screen, shared, and its tiles to the other makers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Preview_ImageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetFileProviderRoots();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Birthday Video Maker/Photo");
        dir.mkdirs();
        // The static AppState.file tells the preview which image to show, so it must be set before
        // the activity is built.
        AppState.file = new File(dir, "Frame_1_7.png");
        // A solid 40x60 image is enough, because only the presence of a drawable is checked, not
        // its pixels.
        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(AppState.file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Preview_ImageActivity open() {
        return Robolectric.buildActivity(Preview_ImageActivity.class).setup().get();
    }

    @Test
    public void savedImageIsShownFullScreenAndShared() {
        Preview_ImageActivity preview = open();
        ImageView shown = preview.findViewById(R.id.finalimag);
        assertNotNull(shown.getDrawable());

        shown.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.Image_dial)).getDrawable());
        // The full-screen frame is as wide as the display, in pixels.
        assertEquals(preview.getResources().getDisplayMetrics().widthPixels, full.findViewById(R.id.image_rel).getLayoutParams().width);

        // The space in the folder name appears as %20, and the path sits under the provider's
        // external root.
        Uri content = Uri.parse("content://com.dravotor.birthdayvideomaker.provider/external/DCIM/Birthday%20Video%20Maker/Photo/Frame_1_7.png");
        preview.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(content, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // This button wraps a send aimed at one package inside a chooser titled "Share image
        // using", whereas the plain share above starts ACTION_SEND directly.
        preview.findViewById(R.id.btn_whatsapp).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent toApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", toApp.getPackage());
        assertEquals(content, toApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tilesOpenTheCardEditorCollagePickerCakeEditorAndVideos() {
        int[] tiles = {R.id.bdaycard, R.id.bdaycollage, R.id.bdaycack, R.id.bdayvideo};
        Class<?>[] opened = {EditingCardActivity.class, PhotoPickerActivity.class, EditingFrameActivity.class, CategoriesActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // A new activity is built for each tile because every tile finishes the preview; the
            // controller is torn down at the end so the next build starts clean.
            ActivityController<Preview_ImageActivity> controller = Robolectric.buildActivity(Preview_ImageActivity.class).setup();
            Preview_ImageActivity preview = controller.get();
            preview.findViewById(tiles[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
            assertTrue(preview.isFinishing());
            controller.pause().stop().destroy();
        }
        // These static flags are checked only after the loop, so they hold whatever the four tile
        // clicks left, in that order.
        assertEquals(9, AppFlags.pickerButton);
        assertEquals(2, AppFlags.frameListType);
    }

    @Test
    public void withoutASavedImageItGoesHome() {
        // With no saved image the activity starts MainActivity during its own setup.
        AppState.file = null;
        Intent home = shadowOf(open()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags are masked so that other flags on the intent do not break the CLEAR_TOP check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
