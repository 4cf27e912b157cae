/*
 * Checks the language list: a tapped row changes the JVM default locale and the activity's
 * configuration at once, and Done then writes the code to AdPreferences and starts the next
 * screen. Where Done leads depends on the isfirstmain flag. When the flag is set true it leads to
 * MainActivity; when it is left unset, as on first run, it leads to onboarding and the back arrow
 * is hidden. Row 2 yields "de" and row 3 yields "hi".
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Picking a language sets the locale at once; Done stores it and goes on by the first-run flags. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    /**
     * Captured when JUnit creates the instance, before any row is tapped, so tearDown can undo the
     * process-wide locale change and the next test does not start in German or Hindi.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Rows are bound only after a layout pass, so this waits up to 5 seconds for the holder at
     * `row` before tapping its item view.
     */
    private static void pick(LanguageActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rv_language);
        AppTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null, 5000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void fromSettingsPickChangesLocaleAndDoneGoesHome() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Marks the app as past its first run, which routes Done to MainActivity rather than to
        // onboarding.
        AdPreferences.setisfirstmain(activity, true);
        pick(activity, 2);
        assertEquals("de", Locale.getDefault().getLanguage());
        // The change must reach the activity's own resources too, not only Locale.getDefault.
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        activity.findViewById(R.id.done).performClick();
        assertEquals("de", AdPreferences.getlanguage_code(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** On first run Done goes to onboarding, back is hidden, and the back key ends the app. */
    @Test
    public void firstRunDoneGoesToOnboardingAndBackEndsApp() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Checked before any tap: with isfirstmain unset the screen is in first-run mode and
        // offers no way back.
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
        pick(activity, 3);
        activity.findViewById(R.id.done).performClick();
        assertEquals("hi", AdPreferences.getlanguage_code(activity));
        assertEquals(ActivityOnBoardingNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On first run the back key must set isAdShow on the app-open manager and finish the
        // activity.
        activity.onBackPressed();
        assertTrue(MyAppActivity.appOpenManager.isAdShow);
        assertTrue(activity.isFinishing());
    }
}
