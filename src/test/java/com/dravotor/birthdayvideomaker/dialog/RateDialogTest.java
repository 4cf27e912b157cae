/*
 * Shows RateDialog over a bare AppCompatActivity and checks that the submit label and its action
 * follow the chosen star. Five stars show the submit label, open the app's Play Store listing and
 * dismiss the dialog. Two stars show the feedback label and start FeedbackActivity.
 */
package com.dravotor.birthdayvideomaker.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rating: 4-5 stars open the store page and mark the app rated; 1-3 stars lead to feedback. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void highRatingOpensStoreLowRatingOpensFeedback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RateDialog dialog = new RateDialog(activity, false);
        dialog.show();
        dialog.findViewById(R.id.star_5).performClick();
        assertEquals(activity.getString(R.string.submit), ((TextView) dialog.findViewById(R.id.tv_submit)).getText().toString());
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.dravotor.birthdayvideomaker",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // A new dialog is needed because submitting dismissed the first one.
        RateDialog low = new RateDialog(activity, false);
        low.show();
        low.findViewById(R.id.star_2).performClick();
        assertEquals(activity.getString(R.string.feedback), ((TextView) low.findViewById(R.id.tv_submit)).getText().toString());
        low.findViewById(R.id.tv_submit).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so this sees the
        // feedback start and not the earlier store intent.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
