/*
 * Tests the card editor under Robolectric with native graphics against the stub server. chooseCard
 * builds the editor, waits for the two server tabs, downloads the second card of the first tab and
 * selects it, which hides the bottom sheet. Tests then add text and stickers through
 * EditorTestSupport, save, and check colours at known spots of the saved bitmap against the stub
 * images' colours. Other tests cover the discard dialog on back, backing out of the sticker
 * screen, the offline dialog and retry after server errors.
 */
package com.dravotor.birthdayvideomaker.activity;

import static com.dravotor.birthdayvideomaker.activity.EditorTestSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The card editor: server cards as tabs, a card downloaded and set, text and a sticker on it, saved and previewed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingCardActivityTest {
    /**
     * Reference colours of the stub images named beside them, compared through near(); STICKER is
     * also used by the frame editor test.
     */
    static final int CARD = Color.rgb(156, 39, 176);     // stubs/content/1/1_Birthday/102.png
    static final int STICKER = Color.rgb(76, 175, 80);   // stubs/content/5/9_Party/902.png
    static final int WATERMARK = Color.rgb(233, 30, 99); // res/drawable/birthday_log.png

    /**
     * Kept so helpers can drive the editor's lifecycle when results come back from other screens;
     * set by start.
     */
    private ActivityController<EditingCardActivity> controller;
    private EditingCardActivity editor;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // A sticker bitmap left in this static by an earlier test would otherwise be placed on the
        // card.
        AppState.StickerBimap = null;
        // Saving writes to external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void start() {
        controller = Robolectric.buildActivity(EditingCardActivity.class).setup();
        editor = controller.get();
    }

    /** Picks the second card of the first tab, downloading it first. */
    private void chooseCard() {
        start();
        TabLayout tabs = editor.findViewById(R.id.tablayout);
        EditorTestSupport.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Birthday", tabs.getTabAt(0).getText().toString());
        assertEquals("Friends", tabs.getTabAt(1).getText().toString());
        // Page 0 of the pager must show a grid of three cards; row 1 is the second card.
        View card = EditorTestSupport.row(EditorTestSupport.grid(editor, R.id.vpPager, 0, R.id.onlinecakegrid, 3), 1);
        card.findViewById(R.id.imgThumbnail).performClick();
        // Tapping a card that isn't downloaded only toasts and selects nothing.
        assertEquals(editor.getString(R.string.download_card_first), ShadowToast.getTextOfLatestToast());
        EditorTestSupport.download(card, new File(editor.getFilesDir(), "root_directory/Cake/102.png"));
        card.findViewById(R.id.imgThumbnail).performClick();
        // Once a card is chosen the bottom sheet hides and the card fills the canvas.
        assertEquals(View.GONE, editor.findViewById(R.id.bottomsheetss).getVisibility());
    }

    /** Drags the sticker at the middle of the canvas down by a quarter of its height. */
    private void dragMiddleStickerDown() {
        View canvas = editor.findViewById(R.id.stickerview);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        // Moves from the centre down by a quarter of the canvas height, so on an 800-pixel canvas
        // the sticker ends 200 pixels below the middle.
        EditorTestSupport.drag(canvas, cx, cy, cx, cy + canvas.getHeight() / 4f);
    }

    @Test
    public void cardWithTextAndStickerIsSavedWithWatermarkAndPreviewed() {
        chooseCard();
        EditorTestSupport.addText(controller, "Happy", true);
        EditorTestSupport.addSticker(controller, 1);
        dragMiddleStickerDown();

        Bitmap saved = EditorTestSupport.saveAndPreview(editor);
        int w = saved.getWidth(), h = saved.getHeight();
        // A pixel 5 rows from the top shows the card, the 3/4 height point shows the dragged
        // sticker, and 3 pixels in from the bottom-right corner shows the watermark.
        assertTrue("card at the top", near(saved.getPixel(w / 2, 5), CARD));
        assertTrue("sticker below the middle", near(saved.getPixel(w / 2, h * 3 / 4), STICKER));
        assertTrue("watermark bottom right", near(saved.getPixel(w - 3, h - 3), WATERMARK));
        // Over 100 pixels in the HSV colour (hue 0, saturation 0.8, value 0.9) show the text was
        // drawn in the colour chosen.
        assertTrue("text in the chosen colour", EditorTestSupport.count(saved, Color.HSVToColor(new float[]{0, 0.8f, 0.9f})) > 100);
    }

    @Test
    public void backAsksBeforeDiscardingTheCard() {
        chooseCard();
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancel closes the dialog and leaves the card open.
        ask.findViewById(R.id.bt_cancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(View.GONE, editor.findViewById(R.id.bottomsheetss).getVisibility());

        // The dialog found after the first back is the one whose discard button is pressed now.
        editor.onBackPressed();
        ask.findViewById(R.id.bt_discard).performClick();
        // Discard goes back to the card list without finishing; only the next back finishes the
        // screen.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomsheetss).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backingOutOfTheStickerScreenAddsNoSticker() {
        chooseCard();
        EditorTestSupport.addSticker(controller, 1);
        Intent started = EditorTestSupport.tap(controller, R.id.btnsticker);
        // The sticker screen is built from the intent the editor started, then left with back and
        // its result relayed to the editor.
        StickerTabActivity stickers = AppTestSupport.startNext(editor);
        stickers.onBackPressed();
        EditorTestSupport.back(controller, stickers, started);

        // Dragging the one sticker away uncovers the card: no second sticker lies under it.
        dragMiddleStickerDown();
        View canvas = editor.findViewById(R.id.stickerview);
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        // The canvas centre shows the card after the only sticker was dragged off it.
        assertTrue(near(shown.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2), CARD));
    }

    @Test
    public void offlineAsksToRetryAndRetryLoadsTheCards() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, building the editor shows the offline dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        start();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        shadowOf(network).setActiveNetworkInfo(online);
        // Tapping the dialog retries with the network restored, closes it and loads the first
        // page's three cards.
        offline.findViewById(R.id.dialog_ll).performClick();
        assertFalse(offline.isShowing());
        EditorTestSupport.grid(editor, R.id.vpPager, 0, R.id.onlinecakegrid, 3);
    }

    @Test
    public void serverErrorsOfferRetryWhichLoadsTheCards() {
        // The helper is given a way to build a fresh editor, so it can start one whose page loads
        // fail and then retry.
        EditorTestSupport.pagesFailThenRetryLoads(() -> {
            start();
            return editor;
        }, R.id.vpPager, R.id.onlinecakegrid);
    }
}
