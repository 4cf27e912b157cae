/*
 * Drives the text screen. Typed text echoes into the preview, a tapped font grid item sets the
 * preview's tag to that asset path, and a colour chosen in the dialog recolours the preview. Done
 * then copies the text, colour and font path into AppState and finishes with RESULT_OK.
 * Whitespace-only text instead sets an error on the field and leaves AppState.NAME as it was.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The text screen: typed text, a font from assets/font/english and a picked colour go back on Done; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    private TextActivity text;

    @Before
    public void setUp() {
        // NAME is shared static state, and it must be reset before the screen is built so the
        // refusal test can assert that nothing was written.
        AppState.NAME = "";
        text = Robolectric.buildActivity(TextActivity.class).setup().get();
    }

    @Test
    public void textFontAndColourGoBackOnDone() throws Exception {
        ((EditText) text.findViewById(R.id.open_edtxt)).setText("Happy Birthday");
        TextView preview = text.findViewById(R.id.open_txtsample);
        assertEquals("Happy Birthday", preview.getText().toString());

        GridView fonts = text.findViewById(R.id.open_stylegrid);
        String[] files = text.getAssets().list("font/english");
        // The grid has one item per asset file, so the item at index 1 tapped below corresponds to
        // files[1].
        assertEquals(files.length, fonts.getAdapter().getCount());
        // Idling lets the grid lay out its children first; before that, getChildAt(1) has no view
        // to click.
        shadowOf(Looper.getMainLooper()).idle();
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertEquals("font/english/" + files[1], preview.getTag());

        text.findViewById(R.id.open_opencolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(2).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected colour is rebuilt from HSV (hue 360/11 degrees, saturation 0.8, value 0.9)
        // and not read from the dialog. This pins the exact colour that the clicked third child
        // view must produce.
        int colour = Color.HSVToColor(new float[]{360f / 11, 0.8f, 0.9f});
        assertEquals(colour, preview.getCurrentTextColor());

        text.findViewById(R.id.open_img_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Happy Birthday", AppState.NAME);
        assertEquals(colour, AppState.TXT_COLOR1);
        assertEquals("font/english/" + files[1], AppState.typeface1);
    }

    @Test
    public void emptyTextIsRefused() {
        EditText typed = text.findViewById(R.id.open_edtxt);
        // A field of spaces is refused just like an empty one, so the check ignores whitespace.
        typed.setText("   ");
        text.findViewById(R.id.open_img_done).performClick();
        assertEquals("please enter text", typed.getError().toString());
        assertFalse(text.isFinishing());
        assertEquals("", AppState.NAME);
    }
}
