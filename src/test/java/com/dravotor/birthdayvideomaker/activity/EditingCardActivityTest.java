package com.dravotor.birthdayvideomaker.activity;

import static com.dravotor.birthdayvideomaker.activity.EditorTestSupport.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The card editor: server cards as tabs, a card downloaded and set, text and a sticker on it, saved and previewed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingCardActivityTest {
    private static final int CARD = Color.rgb(156, 39, 176);     // stubs/content/1/1_Birthday/102.png
    private static final int STICKER = Color.rgb(76, 175, 80);   // stubs/content/5/9_Party/902.png
    private static final int WATERMARK = Color.rgb(233, 30, 99); // res/drawable/birthday_log.png

    private ActivityController<EditingCardActivity> controller;
    private EditingCardActivity editor;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppState.StickerBimap = null;
        controller = Robolectric.buildActivity(EditingCardActivity.class).setup();
        editor = controller.get();
    }

    /** Taps the button and stops the editor as the activity it asks a result of comes up; returns its intent. */
    private Intent tap(int button) {
        editor.findViewById(button).performClick();
        Intent started = shadowOf(editor).peekNextStartedActivityForResult().intent;
        controller.pause().stop();
        return started;
    }

    /** Returns to the editor with the result the other activity set. */
    private void back(Activity from, Intent started) {
        assertTrue(from.isFinishing());
        controller.restart();
        shadowOf(editor).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        controller.resume();
    }

    /** Picks the second card of the first tab after downloading it. */
    private void chooseCard() {
        TabLayout tabs = editor.findViewById(R.id.tablayout);
        AppTestSupport.waitUntil(() -> tabs.getTabCount() == 2, WAIT);
        assertEquals("Birthday", tabs.getTabAt(0).getText().toString());
        assertEquals("Friends", tabs.getTabAt(1).getText().toString());
        View card = EditorTestSupport.row(EditorTestSupport.grid(editor, R.id.vpPager, 0, R.id.onlinecakegrid, 3), 1);
        card.findViewById(R.id.imgThumbnail).performClick();
        assertEquals(editor.getString(R.string.download_card_first), ShadowToast.getTextOfLatestToast());
        EditorTestSupport.download(card, new File(editor.getFilesDir(), "root_directory/Cake/102.png"));
        card.findViewById(R.id.imgThumbnail).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.bottomsheetss).getVisibility());
        assertNotNull(((ImageView) editor.findViewById(R.id.imgbg)).getDrawable());
    }

    @Test
    public void cardWithTextAndStickerIsSavedWithWatermarkAndPreviewed() {
        chooseCard();

        Intent textIntent = tap(R.id.btntext);
        TextActivity text = AppTestSupport.startNext(editor);
        ((EditText) text.findViewById(R.id.open_edtxt)).setText("Happy");
        text.findViewById(R.id.open_opencolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        swatches.getChildAt(1).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        text.findViewById(R.id.open_img_done).performClick();
        back(text, textIntent);

        Intent stickerIntent = tap(R.id.btnsticker);
        StickerTabActivity stickers = AppTestSupport.startNext(editor);
        RecyclerView grid = EditorTestSupport.grid(stickers, R.id.view_pager, 0, R.id.recyclergrid, 3);
        EditorTestSupport.row(grid, 1).performClick();
        AppTestSupport.waitUntil(stickers::isFinishing, WAIT);
        back(stickers, stickerIntent);

        // The new sticker lies over the text: the user drags it down.
        View canvas = editor.findViewById(R.id.stickerview);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        EditorTestSupport.drag(canvas, cx, cy, cx, cy + canvas.getHeight() / 4f);

        editor.findViewById(R.id.done_btn).performClick();
        AppTestSupport.waitUntil(editor::isFinishing, WAIT);
        assertEquals(editor.getString(R.string.imgsave), ShadowToast.getTextOfLatestToast());
        Preview_ImageActivity preview = AppTestSupport.startNext(editor);
        assertNotNull(((ImageView) preview.findViewById(R.id.finalimag)).getDrawable());

        Bitmap saved = EditorTestSupport.savedImage(editor.getString(R.string.app_name));
        int w = saved.getWidth(), h = saved.getHeight();
        assertTrue("card at the top", EditorTestSupport.near(saved.getPixel(w / 2, 5), CARD));
        assertTrue("sticker below the centre", EditorTestSupport.near(saved.getPixel(w / 2, h * 3 / 4), STICKER));
        assertTrue("watermark bottom right", EditorTestSupport.near(saved.getPixel(w - 3, h - 3), WATERMARK));
        assertTrue("text in the chosen colour", EditorTestSupport.count(saved, Color.HSVToColor(new float[]{0, 0.8f, 0.9f})) > 100);
    }

    @Test
    public void backingOutOfTheStickerScreenAddsNoSticker() {
        chooseCard();
        Intent stickerIntent = tap(R.id.btnsticker);
        StickerTabActivity stickers = AppTestSupport.startNext(editor);
        RecyclerView grid = EditorTestSupport.grid(stickers, R.id.view_pager, 0, R.id.recyclergrid, 3);
        EditorTestSupport.row(grid, 1).performClick();
        AppTestSupport.waitUntil(stickers::isFinishing, WAIT);
        back(stickers, stickerIntent);

        stickerIntent = tap(R.id.btnsticker);
        stickers = AppTestSupport.startNext(editor);
        stickers.onBackPressed();
        back(stickers, stickerIntent);

        // Dragging the one sticker away uncovers the card: no second sticker lies under it.
        View canvas = editor.findViewById(R.id.stickerview);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        EditorTestSupport.drag(canvas, cx, cy, cx, cy + canvas.getHeight() / 4f);
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        assertTrue(EditorTestSupport.near(shown.getPixel((int) cx, (int) cy), CARD));
    }
}
