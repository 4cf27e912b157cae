/*
 * Tests the age calculator, reached from the home screen's tile or built directly. The
 * current-date fields start at today; the date picker fills the birth fields; Calculate opens a
 * dialog with the age, the time to the next birthday and the next five birthdays with their
 * weekdays. Share writes a JPEG to the cache and offers it through a FileProvider content URI in a
 * chooser, and Clear empties the birth date, restores today and zeroes the results. Native
 * graphics mode makes the shared image a real decodable bitmap. A table of date pairs pins each
 * branch of Calculate and each rejected input to "Check dates".
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/** Home age tile → pick a birth date → Calculate → result dialog → Share; Clear; and the rules behind Calculate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgeCalculatActivityTest {

    /**
     * Ids missing from the activity's own layout are looked up in the latest dialog, where the
     * result values appear after Calculate.
     */
    private static String text(AgeCalculatActivity age, int id) {
        TextView view = age.findViewById(id);
        if (view == null) {
            view = ShadowDialog.getLatestDialog().findViewById(id);
        }
        return view.getText().toString();
    }

    /**
     * Day and month are zero-padded to two digits, and Calendar.MONTH counts from 0, so March (2)
     * is shown as "03".
     */
    private static String[] today() {
        Calendar now = Calendar.getInstance();
        return new String[]{String.format(Locale.US, "%02d", now.get(Calendar.DAY_OF_MONTH)),
                String.format(Locale.US, "%02d", now.get(Calendar.MONTH) + 1), String.valueOf(now.get(Calendar.YEAR))};
    }

    private static String[] shown(AgeCalculatActivity age, int... ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = text(age, ids[i]);
        }
        return values;
    }

    /**
     * The split keeps empty fields (limit -1): "10/06/2000" with "10/06/" gives six values ending
     * in an empty year, whereas a plain split would drop it and leave five, too few for the six
     * ids.
     */
    private static void type(AgeCalculatActivity age, String birth, String current) {
        int[] ids = {R.id.etbdate, R.id.etbmonth, R.id.etbyear, R.id.curdate, R.id.etcurmonth, R.id.etcuryear};
        String[] values = (birth + "/" + current).split("/", -1);
        for (int i = 0; i < ids.length; i++) {
            ((TextView) age.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * FileProvider roots are forgotten because Share resolves them later; startNext builds
     * whatever screen the age tile asked for.
     */
    private static AgeCalculatActivity openFromHome() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.forgetFileProviderRoots();
        // The first run's language screen stores the code that the home screen applies.
        RuntimeEnvironment.getApplication().getSharedPreferences("is_firstTime", 0).edit().putString("language_code", "en").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.age_calculator).performClick();
        return AppTestSupport.startNext(main);
    }

    @Test
    public void pickedBirthDateGivesAgeNextBirthdaysAndSharesTheResult() throws Exception {
        AgeCalculatActivity age = openFromHome();
        int[] current = {R.id.curdate, R.id.etcurmonth, R.id.etcuryear};
        // The current-date fields start filled with today.
        assertArrayEquals(today(), shown(age, current));

        age.findViewById(R.id.imgsetbdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so Calendar.MARCH comes back as "03" in the fields.
        picker.getDatePicker().updateDate(2000, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's date callback reach the fields.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"05", "03", "2000"}, shown(age, R.id.etbdate, R.id.etbmonth, R.id.etbyear));

        // Fixed dates replace both today and the picked date, so the expected results don't depend
        // on when the test runs.
        type(age, "05/03/2000", "20/08/2024");
        age.findViewById(R.id.calculateage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 5/3/2000 to 20/8/2024 gives 24 years, 5 months, 15 days; to the next birthday, 5 − 20 +
        // 31 = 16 days borrows a month, and 3 − 1 − 8 + 12 = 6 months.
        assertArrayEquals(new String[]{"24", "05", "15", "06", "16"}, shown(age, R.id.textyearvalue,
                R.id.textmonthvalue, R.id.textdayvalue, R.id.txtnbdaymonth, R.id.txtnbdayday));
        // The next five birthdays, written day-month-year without padding.
        assertArrayEquals(new String[]{"5-3-2025", "5-3-2026", "5-3-2027", "5-3-2028", "5-3-2029"},
                shown(age, R.id.nd1, R.id.nd2, R.id.nd3, R.id.nd4, R.id.nd5));
        // The weekday moves one day a year, except two into 2028, whose 29 February falls before 5
        // March.
        assertArrayEquals(new String[]{"Wednesday", "Thursday", "Friday", "Sunday", "Monday"},
                shown(age, R.id.nv1, R.id.nv2, R.id.nv3, R.id.nv4, R.id.nv5));

        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        // Share writes image.jpg under the cache's shared_images folder before it starts the
        // chooser.
        assertTrue(new File(age.getCacheDir(), "shared_images/image.jpg").length() > 0);
        Intent chooser = shadowOf(age).getNextStartedActivity();
        assertEquals("Share image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, not a file path.
        assertEquals("content://com.dravotor.birthdayvideomaker.provider/shared_images/image.jpg", stream.toString());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding only the bounds through the content resolver proves the provider serves a real
        // JPEG with a size.
        BitmapFactory.decodeStream(age.getContentResolver().openInputStream(stream), null, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertTrue(bounds.outWidth > 0 && bounds.outHeight > 0);

        age.findViewById(R.id.btnclear).performClick();
        // Clear empties the birth fields, puts today back and resets every result to "00".
        assertArrayEquals(new String[]{"", "", ""}, shown(age, R.id.etbdate, R.id.etbmonth, R.id.etbyear));
        assertArrayEquals(today(), shown(age, current));
        assertArrayEquals(new String[]{"00", "00", "00", "00", "00"}, shown(age, R.id.textyearvalue,
                R.id.textmonthvalue, R.id.textdayvalue, R.id.txtnbdaymonth, R.id.txtnbdayday));
    }

    /** birth, today → years, months, days, months and days to the next birthday; null = "Check dates". */
    @Test
    public void calculateFollowsItsBranchesAndRejectsWrongDates() throws Exception {
        // Built directly rather than from home, since only Calculate's arithmetic is under test.
        AgeCalculatActivity age = Robolectric.buildActivity(AgeCalculatActivity.class).setup().get();
        // Each row holds birth, today, then years, months, days, months and days to the next
        // birthday; for 10/06/2000 and 05/03/2024, 5 − 10 + 31 = 26 days, 3 − 1 − 6 + 12 = 8
        // months and 2024 − 2000 − 1 = 23 years, with 3 months 5 days to 10/06.
        String[][] cases = {
                // no borrowing: later day of the birth month; birthday today; same year, same day, later month
                {"10/06/2000", "20/06/2024", "24 00 10 11 20"},
                {"10/06/2000", "10/06/2024", "24 00 00 12 00"},
                {"10/06/2024", "10/08/2024", "00 02 00 10 00"},
                // 31 days borrowed from the month (same year, then a later year)
                {"20/03/2024", "05/08/2024", "00 04 16 07 15"},
                {"20/03/2000", "05/08/2024", "24 04 16 07 15"},
                // 31 days, 11 months and a year borrowed; 12 months and a year borrowed
                {"10/06/2000", "05/03/2024", "23 08 26 03 05"},
                {"10/06/2000", "20/03/2024", "23 09 10 02 21"},
                // the same day of a later month in a later year; of an earlier month
                {"10/03/2000", "10/06/2024", "24 03 00 09 00"},
                {"10/06/2000", "10/03/2024", "23 09 00 03 00"},
                // rejects: the same date, later dates in the same year, out of range, born later, a field not a number
                {"10/06/2024", "10/06/2024", null}, {"20/06/2024", "10/06/2024", null},
                {"10/08/2024", "10/06/2024", null}, {"20/08/2024", "10/06/2024", null},
                {"05/08/2024", "10/06/2024", null}, {"32/01/2000", "10/06/2024", null},
                {"10/13/2000", "10/06/2024", null}, {"00/06/2000", "10/06/2024", null},
                {"10/06/2025", "10/06/2024", null}, {"10/06/2000", "10/06/", null},
        };
        for (String[] c : cases) {
            // Clear before each case so nothing typed or computed in the previous case carries
            // over.
            age.findViewById(R.id.btnclear).performClick();
            type(age, c[0], c[1]);
            age.findViewById(R.id.calculateage).performClick();
            String result = String.join(" ", shown(age, R.id.textyearvalue, R.id.textmonthvalue,
                    R.id.textdayvalue, R.id.txtnbdaymonth, R.id.txtnbdayday));
            String label = c[0] + " → " + c[1];
            // The error text is "Check dates" only for a rejected case and empty for the rest.
            assertEquals(label, c[2] == null ? "Check dates" : "", text(age, R.id.texterror));
            // A rejected case must leave the results as Clear set them, all "00".
            assertEquals(label, c[2] == null ? "00 00 00 00 00" : c[2], result);
        }
    }

    /** A field emptied after a calculation is refused, not filled in from that calculation. */
    @Test
    public void fieldEmptiedAfterACalculationIsRefused() {
        AgeCalculatActivity age = Robolectric.buildActivity(AgeCalculatActivity.class).setup().get();
        type(age, "10/06/2000", "20/06/2024");
        age.findViewById(R.id.calculateage).performClick();
        // The birth year is now empty, while the other fields hold what the first calculation
        // used.
        type(age, "10/06/", "20/06/2024");
        age.findViewById(R.id.calculateage).performClick();
        assertEquals("Check dates", text(age, R.id.texterror));
    }
}
