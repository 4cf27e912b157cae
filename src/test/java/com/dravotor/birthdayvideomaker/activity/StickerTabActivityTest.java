/*
 * Checks, under Robolectric with native graphics, that the sticker screen builds one tab per
 * category served by the local test server. Tapping the first cell of the second tab's grid must
 * finish the screen with RESULT_OK and leave the chosen sticker's path and decoded bitmap in
 * AppState. A second test covers the retry offered after server errors.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Sticker categories from the server as tabs of grids; a tap fetches that sticker and hands it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTabActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Clearing the shared bitmap first means the width and pixel checks below can pass only if
        // this run's tap decoded the sticker.
        AppState.StickerBimap = null;
    }

    @Test
    public void tapInSecondTabReturnsThatSticker() {
        StickerTabActivity stickers = Robolectric.buildActivity(StickerTabActivity.class).setup().get();
        TabLayout tabs = stickers.findViewById(R.id.tablayout);
        // Tabs appear only after the category request returns, so the test polls instead of
        // asserting straight after setup.
        EditorTestSupport.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Party", tabs.getTabAt(0).getText().toString());
        assertEquals("Hearts", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        EditorTestSupport.row(EditorTestSupport.grid(stickers, R.id.view_pager, 1, R.id.recyclergrid, 2), 0).performClick();
        // The tap starts the sticker download, and the screen finishes only once the download
        // completes, so the test waits on isFinishing.
        EditorTestSupport.waitFor(stickers::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        assertTrue(AppState.suitname.endsWith("/10_Hearts/1001.png"));
        // stubs/content/5/10_Hearts/1001.png: a red shape on a clear ground
        assertEquals(64, AppState.StickerBimap.getWidth());
        // The centre pixel is compared with near rather than exact equality, and the corner alpha
        // of 0 shows that transparency survived decoding.
        assertTrue(EditorTestSupport.near(AppState.StickerBimap.getPixel(32, 32), Color.rgb(244, 67, 54)));
        assertEquals(0, Color.alpha(AppState.StickerBimap.getPixel(1, 1)));
    }

    @Test
    public void serverErrorsOfferRetryWhichLoadsTheStickers() {
        EditorTestSupport.pagesFailThenRetryLoads(() -> Robolectric.buildActivity(StickerTabActivity.class).setup().get(),
                R.id.view_pager, R.id.recyclergrid);
    }
}
