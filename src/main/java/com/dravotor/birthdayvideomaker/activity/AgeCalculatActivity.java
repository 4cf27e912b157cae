/*
 * Lets the user enter a birth date and a current date (prefilled with today) and computes the age,
 * the time left until the next birthday and the weekdays of the next five birthdays. The calculate
 * click handler parses the six date parts into int fields, rejects impossible or future
 * combinations, and may adjust the current-date fields by borrowing days, months or a year before
 * calling CalculateAge. CalculateAge then reads those adjusted fields, shows a single reusable
 * dialog and calls upcomingBirthday and nextFiveYearBirthDayDay, which read the same fields. So
 * the fields must be set before CalculateAge runs. The dialog can share a screenshot of itself
 * through a cached JPEG, and a small native ad is loaded into the screen according to the remote
 * ad list.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Objects;

public class AgeCalculatActivity extends AppCompatActivity {
    /**
     * Birth-date inputs. Their text is parsed on every calculate click, so what is typed is the
     * only source of userDay, userMonth and userYear.
     */
    EditText etbdate, etbmonth, etbyear;
    /**
     * The etcur views hold the current date that SetTodaysDate fills in. The text* and txtnb*
     * views live in the result dialog. nd1 to nd5 receive the dates of the next five birthdays and
     * nv1 to nv5 their weekday names.
     */
    TextView etcurdate, etcurmonth, etcuryear, texterror, textyearvalue, textmonthvalue, textdayvalue, txtnbdayday, txtnbdaymonth, nd1, nd2, nd3, nd4, nd5, nv1, nv2, nv3, nv4, nv5;
    DatePickerDialog datePickerDialog;
    /**
     * Written by CalculateAge: totalyears is the year difference and total_Months the whole age in
     * months.
     */
    int total_Months = 0, totalyears = 0;
    /**
     * Date parts shared by the click handler, CalculateAge, upcomingBirthday and
     * nextFiveYearBirthDayDay. After a borrow, current day can exceed 31 and current month can
     * exceed 12 until the next click re-parses them.
     */
    int currentday = 0, currentmonth = 0, currentyear = 0, userDay = 0, userMonth = 0, userYear = 0;
    String currentYearText, currentMonthText, currentDayText;
    /**
     * The native ad currently on screen, kept so it can be destroyed when a new ad replaces it and
     * in onDestroy.
     */
    NativeAd topsmallnativeAd;
    ConstraintLayout linearLayout;
    /**
     * Built once in onCreate and shown again for every calculation, so its child views are looked
     * up only once.
     */
    Dialog dialogView;
    ImageView close, share;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agecalculat);
        // Pads the root view by the system-bar insets so content stays clear of the status and
        // navigation bars when drawing edge to edge. Returning CONSUMED stops child views from
        // applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        smallnativ(findViewById(R.id.frmlay));

        // The dialog is created before the activity's own views are looked up, but the two sets of
        // views are independent. Its window is stretched to full width and wraps its content's
        // height.
        dialogView = new Dialog(AgeCalculatActivity.this, R.style.DialogCustomTheme);
        dialogView.setContentView(R.layout.dialog_agecalculation);
        dialogView.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        close = dialogView.findViewById(R.id.close);
        share = dialogView.findViewById(R.id.share);
        textyearvalue = dialogView.findViewById(R.id.textyearvalue);
        textmonthvalue = dialogView.findViewById(R.id.textmonthvalue);
        textdayvalue = dialogView.findViewById(R.id.textdayvalue);
        txtnbdaymonth = dialogView.findViewById(R.id.txtnbdaymonth);
        txtnbdayday = dialogView.findViewById(R.id.txtnbdayday);
        nd1 = dialogView.findViewById(R.id.nd1);
        nd2 = dialogView.findViewById(R.id.nd2);
        nd3 = dialogView.findViewById(R.id.nd3);
        nd4 = dialogView.findViewById(R.id.nd4);
        nd5 = dialogView.findViewById(R.id.nd5);
        nv1 = dialogView.findViewById(R.id.nv1);
        nv2 = dialogView.findViewById(R.id.nv2);
        nv3 = dialogView.findViewById(R.id.nv3);
        nv4 = dialogView.findViewById(R.id.nv4);
        nv5 = dialogView.findViewById(R.id.nv5);
        linearLayout = dialogView.findViewById(R.id.linear);

        etcurdate = findViewById(R.id.curdate);
        etcurmonth = findViewById(R.id.etcurmonth);
        etcuryear = findViewById(R.id.etcuryear);
        etbdate = findViewById(R.id.etbdate);
        etbmonth = findViewById(R.id.etbmonth);
        etbyear = findViewById(R.id.etbyear);
        texterror = findViewById(R.id.texterror);

        // Must follow the lookups above, because it writes into the etcur views and requests focus
        // on etbdate.
        SetTodaysDate();

        // Parses all six fields, then walks an ordered chain of cases. Each case either rejects
        // the pair of dates or prepares the current-date fields so that CalculateAge's plain
        // subtraction gives non-negative days and months. The order matters: later cases rely on
        // earlier ones having taken every combination they share.
        findViewById(R.id.calculateage).setOnClickListener(view -> {
            try {
                // If a field fails to parse, parsing stops there and the dates are rejected, so no
                // value from a previous click is used.
                userDay = Integer.parseInt(etbdate.getText().toString());
                userMonth = Integer.parseInt(etbmonth.getText().toString());
                userYear = Integer.parseInt(etbyear.getText().toString());
                currentday = Integer.parseInt(etcurdate.getText().toString());
                currentmonth = Integer.parseInt(etcurmonth.getText().toString());
                currentyear = Integer.parseInt(etcuryear.getText().toString());
            } catch (Exception exception) {
                exception.getMessage();
                texterror.setTextColor(getResources().getColor(R.color.red));
                texterror.setText("Check dates");
                resetResults();
                return;
            }

            // Range check only: days from 1 to 31 and months from 1 to 12. Years only need current
            // not before birth, so a day such as 31 in a 30-day month passes.
            if (userDay <= 0 || userMonth <= 0 || userYear <= 0 || currentday <= 0 || currentmonth <= 0 || currentyear <= 0 || userDay > 31 || userMonth > 12 || currentday > 31 || currentmonth > 12 || currentyear < userYear) {
                texterror.setTextColor(getResources().getColor(R.color.red));
                texterror.setText("Check dates");
                resetResults();
                return;
            } else if ((currentday > userDay) && (currentmonth == userMonth) && (currentyear > userYear)) {
                CalculateAge();
            } else if ((currentday == userDay) && (currentmonth == userMonth) && (currentyear == userYear)) {
                texterror.setTextColor(getResources().getColor(R.color.red));
                texterror.setText("Check dates");
                resetResults();
                return;
            } else if ((currentday > userDay) && (currentmonth == userMonth)) {
                CalculateAge();
            } else if ((currentday < userDay) && (currentmonth == userMonth) && (currentyear == userYear)) {
                texterror.setTextColor(getResources().getColor(R.color.red));
                texterror.setText("Check dates");
                resetResults();
                return;
            } else if ((currentday == userDay) && (currentmonth < userMonth) && (currentyear == userYear)) {
                texterror.setTextColor(getResources().getColor(R.color.red));
                texterror.setText("Check dates");
                resetResults();
                return;
            } else if ((currentday == userDay) && (currentmonth > userMonth)) {
                CalculateAge();
            } else if ((currentday == userDay) && (currentmonth == userMonth)) {
                CalculateAge();
            } else if ((currentday < userDay) && (currentmonth < userMonth) && (currentyear == userYear)) {
                texterror.setTextColor(getResources().getColor(R.color.red));
                texterror.setText("Check dates");
                resetResults();
                return;
            } else if ((currentday > userDay) && (currentmonth < userMonth) && (currentyear == userYear)) {
                texterror.setTextColor(getResources().getColor(R.color.red));
                texterror.setText("Check dates");
                resetResults();
                return;
            } else if ((currentday < userDay) && (currentmonth > userMonth) && (currentyear == userYear)) {
                currentday = currentday + 31;
                currentmonth -= 1;
                CalculateAge();
            } else if ((currentday > userDay) && (currentmonth > userMonth) && (currentyear == userYear)) {
                CalculateAge();
            } else if ((currentday < userDay) && (currentmonth <= userMonth)) {
                currentday = currentday + 31;
                currentmonth = (currentmonth + 11);
                currentyear = (currentyear - 1);
                CalculateAge();
            } else if ((currentday > userDay) && (currentmonth > userMonth)) {
                CalculateAge();
            } else if ((currentday >= userDay)) {
                currentmonth = (currentmonth + 12);
                currentyear = (currentyear - 1);
                CalculateAge();
            } else if (currentday < userDay) {
                currentday = currentday + 31;
                currentmonth -= 1;
                CalculateAge();
            }
        });

        // Routed through onBackPressed so the back button also updates the ad counter there.
        findViewById(R.id.btnback).setOnClickListener(v -> onBackPressed());

        etbdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Moves focus on to the next field once two digits are typed. The watchers chain
                // from birth day to birth month, birth year, current day, current month and
                // current year.
                if (etbdate.getText().toString().length() == 2)     //size as per your requirement
                {
                    etbmonth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etbmonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (etbmonth.getText().toString().length() == 2)     //size as per your requirement
                {
                    etbyear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etbyear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A year needs four digits before focus moves to the current-date fields.
                if (etbyear.getText().toString().length() == 4)     //size as per your requirement
                {
                    etcurdate.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etcurdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (etcurdate.getText().toString().length() == 2)     //size as per your requirement
                {
                    etcurmonth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etcurmonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (etcurmonth.getText().toString().length() == 2)     //size as per your requirement
                {
                    etcuryear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        findViewById(R.id.btnclear).setOnClickListener(view -> clear());

        findViewById(R.id.imgsetbdate).setOnClickListener(view -> {
            // The picker opens on today's date.
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            datePickerDialog = new DatePickerDialog(AgeCalculatActivity.this, (datePicker, pickedYear, monthOfYear, dayOfMonth) -> {
                // DatePicker months are 0-based, so 0 becomes January's 1 here.
                monthOfYear = monthOfYear + 1;
                etbdate.setText(dayOfMonth + "");
                etbmonth.setText(monthOfYear + "");
                etbyear.setText(pickedYear + "");
                if (monthOfYear < 10) {
                    etbmonth.setText(String.format("%02d", monthOfYear));
                } else {
                    etbmonth.setText(monthOfYear + "");
                }
                // Every setText in this callback fires the watchers above. The last write is
                // always a two-digit day, so focus ends up requested on the birth-month field.
                if (dayOfMonth < 10) {
                    etbdate.setText(String.format("%02d", dayOfMonth));
                } else {
                    etbdate.setText(dayOfMonth + "");
                }
            }, year, month, day);
            // Caps the picker at the present moment plus one second, so a future birth date cannot
            // be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000);
            datePickerDialog.show();
        });
    }

    /**
     * Writes the bitmap as a full-quality JPEG to a fixed file under the app cache directory and
     * returns that file, for the share intent to wrap in a content URI.
     */
    private File saveImage(Bitmap image) {
        String savePath = getCacheDir().toString();
        File filePath = null;
        try {

            String sharedFolder = savePath + "/" + "shared_images";
            File dir = new File(sharedFolder);
            // mkdirs returns false when the folder already exists, which is the normal case after
            // the first share. The result is ignored.
            dir.mkdirs();
            String imageName = "image.jpg";
            File imageFile = new File(dir, imageName);
            // Only one shared image exists at a time. Each share replaces the previous one.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            File imageDir = new File(sharedFolder, imageName);
            // The path is recorded before writing, so it is returned even if compressing or
            // closing later throws.
            filePath = imageDir;
            FileOutputStream fos = new FileOutputStream(imageDir);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    @SuppressLint("DefaultLocale")
    public void CalculateAge() {

        // The listeners are set again on each calculation. Each call replaces the previous
        // listener rather than adding another.
        dialogView.show();
        close.setOnClickListener(view -> dialogView.cancel());

        share.setOnClickListener(view -> {
            // Snapshots the dialog's root view through the drawing cache and copies it into a
            // separate bitmap before the cache is turned off.
            View rootView = linearLayout.getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // A wildcard type is used because the intent carries both a text message and an
                // image stream.
                shareIntent.setType("*/*");
                String shareMessage = "\nCheck Our Application And Make Birthday Photo & Video For Make Someone Day Special....  \n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.dravotor.birthdayvideomaker" + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                File file = saveImage(bitmap);
                // The URI authority is the package name plus ".provider", which has to match a
                // FileProvider declared for the app.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
                startActivity(Intent.createChooser(shareIntent, "Share image using"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Plain field differences, which the click handler has already made non-negative by
        // borrowing.
        int day = currentday - userDay;
        int months = currentmonth - userMonth;
        int years = currentyear - userYear;
        totalyears = (currentyear - userYear);
        // For example, 23 years and 8 months give 23 * 12 + 8 = 284 months.
        total_Months = (totalyears * 12) + months;
        texterror.setText("");

        // Both calls read the current-date fields as the click handler left them, including any
        // borrowed days, months or year.
        upcomingBirthday();
        nextFiveYearBirthDayDay();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard left open by the date fields.
        imm.hideSoftInputFromWindow(texterror.getWindowToken(), 0);

        // Values below 10 get a leading zero, so 5 is shown as "05".
        if (years < 10) {
            textyearvalue.setText(String.format("%02d", years));
        } else {
            textyearvalue.setText(years + "");
        }
        if (months < 10) {
            textmonthvalue.setText(String.format("%02d", months));
        } else {
            textmonthvalue.setText(months + "");
        }
        if (day < 10) {
            textdayvalue.setText(String.format("%02d", day));
        } else {
            textdayvalue.setText(day + "");
        }
    }

    /**
     * Zeroes the age and next-birthday values after a rejected input. The five-birthday list keeps
     * its previous text.
     */
    public void resetResults() {
        textyearvalue.setText("00");
        textmonthvalue.setText("00");
        textdayvalue.setText("00");
        txtnbdaymonth.setText("00");
        txtnbdayday.setText("00");
    }

    /**
     * Calendar months are 0-based, hence the +1.
     * Day and month are zero-padded to two digits.
     */
    public void SetTodaysDate() {
        Calendar cld = Calendar.getInstance();
        int year = cld.get(Calendar.YEAR);
        int month = cld.get(Calendar.MONTH);
        int day = cld.get(Calendar.DAY_OF_MONTH);
        month = month + 1;

        currentYearText = String.valueOf(year);
        currentMonthText = String.valueOf(month);
        currentDayText = String.valueOf(day);
        etcuryear.setText(currentYearText);
        if (month < 10) {
            etcurmonth.setText(String.format("%02d", month));
        } else {
            etcurmonth.setText(currentMonthText);
        }
        if (day < 10) {
            etcurdate.setText(String.format("%02d", day));
        } else {
            etcurdate.setText(currentDayText);
        }

        // Puts the cursor in the birth-day field, the first field of the focus chain.
        etbdate.requestFocus();
    }

    /**
     * Empties the birth fields, restores today's date and zeroes every result. The dialog views
     * are updated even while the dialog is hidden.
     */
    public void clear() {
        etbdate.setText("");
        etbmonth.setText("");
        etbyear.setText("");

        SetTodaysDate();

        txtnbdaymonth.setText("00");
        txtnbdayday.setText("00");

        textyearvalue.setText("00");
        textmonthvalue.setText("00");
        textdayvalue.setText("00");

        texterror.setText("");
        // The next calculate click re-parses every field, so these zeros only matter to code that
        // runs before then.
        userDay = userMonth = userYear = 0;
        currentday = currentmonth = currentyear = 0;
    }

    @SuppressLint("WrongConstant")
    public void nextFiveYearBirthDayDay() {
        Calendar c = Calendar.getInstance();
        String dayOfWeek = "";
        // Iterates over the five years after the current-year field. Each year matches exactly one
        // of the ifs below, so each nd/nv pair is written once. After a year borrow that field is
        // one lower. For example, birth 20-6 with current 5-3-2024 lists 2024 to 2028.
        for (int i = currentyear + 1; i <= currentyear + 5; i++) {
            if (i == currentyear + 1) {
                // Calendar months are 0-based. Calendar is lenient by default, so a day past the
                // month's end rolls forward, for example 29-2 in a non-leap year is taken as 1
                // March.
                c.set(i, userMonth - 1, userDay);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, which matches the indexes of
                // DateFormatSymbols.getWeekdays(), whose index 0 is empty. The names follow the
                // default locale.
                dayOfWeek = new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)];
                // Written as day-month-year without zero padding, for example "5-3-2025".
                nd1.setText(userDay + "-" + userMonth + "-" + (currentyear + 1));
                nv1.setText(dayOfWeek);
            }

            if (i == currentyear + 2) {
                c.set(i, userMonth - 1, userDay);
                dayOfWeek = new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)];
                nd2.setText(userDay + "-" + userMonth + "-" + (currentyear + 2));
                nv2.setText(dayOfWeek);
            }

            if (i == currentyear + 3) {
                c.set(i, userMonth - 1, userDay);
                dayOfWeek = new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)];

                nd3.setText(userDay + "-" + userMonth + "-" + (currentyear + 3));
                nv3.setText(dayOfWeek);
            }

            if (i == currentyear + 4) {
                c.set(i, userMonth - 1, userDay);
                dayOfWeek = new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)];

                nd4.setText(userDay + "-" + userMonth + "-" + (currentyear + 4));
                nv4.setText(dayOfWeek);
            }

            if (i == currentyear + 5) {
                c.set(i, userMonth - 1, userDay);
                dayOfWeek = new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)];

                nd5.setText(userDay + "-" + userMonth + "-" + (currentyear + 5));
                nv5.setText(dayOfWeek);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The static click counter is increased before the interstitial helper is called with this
        // screen's tag.
        AdPreferences.ads_click++;
        finish();
        AdUtils.showCounter_interAds(this, "AgeCal_Back_click");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native ad's resources when the screen goes away.
        if (topsmallnativeAd != null) {
            topsmallnativeAd.destroy();
        }
    }

    /**
     * Binds the headline, body, call-to-action and icon views to the ad's assets, then registers
     * the view with the ad. requireNonNull throws if the inflated layout lacks one of these ids.
     */
    private static void populateUnifiedNativeAdView(NativeAd unifiedNativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(unifiedNativeAd.getHeadline());
        // A missing body or call to action is made invisible, so it keeps its space. A missing
        // icon is set to GONE, so it collapses.
        if (unifiedNativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        if (unifiedNativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((AppCompatImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Registering the ad comes after all assets are bound, so the view it tracks is already
        // filled.
        adView.setNativeAd(unifiedNativeAd);
    }

    public void populateUnified_CrossNativeAdView(RelativeLayout view) {
        ImageView ad_app_icon = view.findViewById(R.id.ad_app_icon);
        // The cross-promotion card is filled from values stored in AdPreferences rather than from
        // a loaded ad, with the icon loaded through Glide.
        Glide.with(this).load(AdPreferences.getnative_ad_app_icon(this)).into(ad_app_icon);
        ((TextView) view.findViewById(R.id.ad_body)).setText(AdPreferences.getnative_ad_body(this));
        ((TextView) view.findViewById(R.id.ad_headline)).setText(AdPreferences.getnative_ad_headline(this));
        ((TextView) view.findViewById(R.id.ad_call_to_action)).setText(AdPreferences.getnative_ad_call_to_action(this));
        // The info badge and the whole card open two different stored URLs with a VIEW intent.
        view.findViewById(R.id.information_ad).setOnClickListener(view1 -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getnative_info_url(this)));
            startActivity(intent);
        });
        view.findViewById(R.id.native_layout).setOnClickListener(v -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(this)));
            startActivity(intent);
        });
    }

    /**
     * The small native ad loads only while ads are enabled and the static open counter is at most
     * the configured frequency. For example, with frequency 3 the first three opens load an ad and
     * the fourth loads none and resets the counter. An empty ad ID hides the card.
     */
    public void smallnativ(FrameLayout frameLayout) {
        if (AdPreferences.getads_show(this)) {

            // Scans the downloaded ad list for the entry named for this screen's small native ad.
            // Every entry with that name is processed.
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "AgeCal_small_Native")) {
                    if (Boolean.TRUE.equals(SplashActivity.adsdata.get(i).getEnableAds())) {
                        AdPreferences.AgeCal_sNative_fre++;
                        // The counter is static, so it counts screen openings across instances for
                        // as long as the process lives.
                        if (AdPreferences.AgeCal_sNative_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            if (!SplashActivity.adsdata.get(i).getIdAds().equals("")) {
                                try {
                                    String adid = SplashActivity.adsdata.get(i).getIdAds();
                                    int finalI = i;
                                    // The load is asynchronous. The callbacks below run later and
                                    // fill frameLayout or change the card's visibility.
                                    AdLoader adLoader = new AdLoader.Builder(this, adid)
                                            .forNativeAd(unifiedNativeAd -> {

                                                try {
                                                    // The previous ad is destroyed before the new one is
                                                    // stored, so only one ad is held at a time.
                                                    if (topsmallnativeAd != null) {
                                                        topsmallnativeAd.destroy();
                                                    }
                                                    NativeAdView adView;
                                                    topsmallnativeAd = unifiedNativeAd;
                                                    // The entry's publisher decides the layout: a real
                                                    // native ad view for "ad_units", or the stored
                                                    // cross-promotion card for "cross_promotion". Any
                                                    // other value stores the ad but shows nothing new.
                                                    if ("ad_units".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                        adView = (NativeAdView) getLayoutInflater().inflate(R.layout.small_native, null);
                                                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                                        frameLayout.removeAllViews();
                                                        frameLayout.addView(adView);
                                                    } else if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.small_native_crossad, null);
                                                        populateUnified_CrossNativeAdView(relativeLayout);
                                                        frameLayout.removeAllViews();
                                                        frameLayout.addView(relativeLayout);
                                                    }

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            })
                                            .withAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    // The card is made visible first. The entry's
                                                    // failure setting then either puts in the
                                                    // cross-promotion card or, for "no", hides the card
                                                    // again. Any other setting leaves the card showing
                                                    // its current content.
                                                    super.onAdFailedToLoad(loadAdError);
                                                    findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                                    if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(AgeCalculatActivity.this).inflate(R.layout.small_native_crossad, null);
                                                        populateUnified_CrossNativeAdView(relativeLayout);
                                                        frameLayout.removeAllViews();
                                                        frameLayout.addView(relativeLayout);
                                                    } else if ("no".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                        findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                                                    }

                                                }

                                                @Override
                                                public void onAdLoaded() {
                                                    super.onAdLoaded();
                                                    findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                                }
                                            })
                                            .build();
                                    adLoader.loadAd(new AdRequest.Builder().build());
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                            }
                        } else if (AdPreferences.AgeCal_sNative_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            // Once the counter passes the frequency it goes back to zero, so the
                            // next opening starts a new cycle at 1.
                            AdPreferences.AgeCal_sNative_fre = 0;
                        } else {
                            findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
        }

    }

    @SuppressLint("DefaultLocale")
    public void upcomingBirthday() {
        // Time until the next birthday, split into months and days with fixed 30- or 31-day
        // borrows. This first check is separate from the chain below, but no branch of that chain
        // matches the same inputs. For example, birth 10-3 and current 15-3 give 3 + 11 - 3 = 11
        // months and 10 + 30 - 15 = 25 days.
        if (currentmonth == userMonth && currentday > userDay) {
            int m = userMonth;
            m = m + 11;
            m = m - currentmonth;

            int d = userDay;
            d = d + 30;
            d = d - currentday;
            if (d < 10) {
                txtnbdayday.setText(String.format("%02d", d));
            } else {
                txtnbdayday.setText(d + "");
            }
            txtnbdaymonth.setText(m + "");
        }

        // Birthday later this month: only the day gap remains, for example 20 - 5 = 15 days and 00
        // months.
        if (currentmonth == userMonth && currentday < userDay) {
            int d = userDay;
            d = d - currentday;

            if (d < 10) {
                txtnbdayday.setText(String.format("%02d", d));
            } else {
                txtnbdayday.setText(d + "");
            }
            txtnbdaymonth.setText(String.format("%02d", 0));
        } else if (currentmonth == userMonth && currentday == userDay) {
            txtnbdayday.setText(String.format("%02d", 0));
            txtnbdaymonth.setText("12");
        } else if (currentmonth < userMonth && currentday < userDay) {
            int m = userMonth;
            m = m - currentmonth;

            int d = userDay;
            d = d - currentday;

            if (d < 10) {
                txtnbdayday.setText(String.format("%02d", d));
            } else {
                txtnbdayday.setText(d + "");
            }

            if (m < 10) {
                txtnbdaymonth.setText(String.format("%02d", m));
            } else {
                txtnbdaymonth.setText(m + "");
            }
        } else if (currentmonth < userMonth && currentday > userDay) {
            int d = userDay;
            d = d + 30;
            d = d - currentday;

            int m = userMonth;
            m = m - 1;
            m = m - currentmonth;

            if (d < 10) {
                txtnbdayday.setText(String.format("%02d", d));
            } else {
                txtnbdayday.setText(d + "");
            }

            if (m < 10) {
                txtnbdaymonth.setText(String.format("%02d", m));
            } else {
                txtnbdaymonth.setText(m + "");
            }
        } else if (currentmonth > userMonth && currentday > userDay) {
            int m = userMonth;
            m = m + 11;
            m = m - currentmonth;

            int d = userDay;
            d = d + 31;
            d = d - currentday;

            if (d < 10) {
                txtnbdayday.setText(String.format("%02d", d));
            } else {
                txtnbdayday.setText(d + "");
            }

            if (m < 10) {
                txtnbdaymonth.setText(String.format("%02d", m));
            } else {
                txtnbdaymonth.setText(m + "");
            }
        } else if (currentmonth > userMonth && currentday <= userDay) {
            int m = userMonth;
            m = m + 12;
            m = m - currentmonth;

            int d = userDay;

            d = d - currentday;

            if (d < 10) {
                txtnbdayday.setText(String.format("%02d", d));
            } else {
                txtnbdayday.setText(d + "");
            }

            if (m < 10) {
                txtnbdaymonth.setText(String.format("%02d", m));
            } else {
                txtnbdaymonth.setText(m + "");
            }
        }
    }
}
