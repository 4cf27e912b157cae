/*
 * Drives the feedback screen in Robolectric. Each test builds the activity through setup, fills
 * the title and description fields, taps Send and reads the latest toast to learn which branch
 * ran. The dialog_ll view acts as the spinner: it shows as soon as a valid form is sent and is
 * gone again once the server's answer arrives. That answer comes back asynchronously, so both
 * tests poll up to 30 seconds for the expected toast before checking the spinner.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback form: both fields required, then posted to the content server, which checks every field. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so that each post the form makes has a server to answer it.
        AppTestSupport.startServer();
    }

    @Test
    public void emptyFieldsRefusedThenFormPostedAndAnswered() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.TextTitle);
        EditText description = activity.findViewById(R.id.TextDescription);
        View send = activity.findViewById(R.id.SendEmail);

        // Both fields are empty, so the title check refuses first and its toast is the one
        // expected.
        send.performClick();
        assertEquals(activity.getString(R.string.please_enter_a_title), ShadowToast.getTextOfLatestToast());
        title.setText("Slow export");
        // The title is now filled, so the description check is the next to refuse.
        send.performClick();
        assertEquals(activity.getString(R.string.Please_enter_a_Description), ShadowToast.getTextOfLatestToast());

        description.setText("The video takes long to save.");
        // With both fields filled the form passes its own checks and posts, so the spinner is
        // visible straight after the tap.
        send.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_ll).getVisibility());
        String sent = activity.getString(R.string.feedback_successfully_send);
        // Polls for the success toast, because the answer arrives after the click returns.
        AppTestSupport.waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 30000);
        // On success the spinner is hidden and both fields are cleared, ready for another message.
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_ll).getVisibility());
        assertTrue(title.getText().toString().isEmpty());
        assertTrue(description.getText().toString().isEmpty());
    }

    /** A title of spaces passes the form, but the server refuses it: the spinner goes and the user is told. */
    @Test
    public void refusedFeedbackHidesSpinnerAndSaysSo() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.TextTitle)).setText("  ");
        ((EditText) activity.findViewById(R.id.TextDescription)).setText("The video takes long to save.");
        // The spaces-only title is not empty, so the form's own check lets it through and any
        // refusal has to come from the server's answer.
        activity.findViewById(R.id.SendEmail).performClick();
        String refused = activity.getString(R.string.Please_send_feedback);
        AppTestSupport.waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 30000);
        // The spinner must be hidden on the refusal path as well as on success.
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_ll).getVisibility());
    }
}
