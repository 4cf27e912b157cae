/*
 * Shows the same open_ad house ad as OnresumeApp_Ad, but its Continue text leads on into the app
 * instead of just closing. launcherActivity first clears the open-ad manager's isAdShow flag. If
 * getisfirsttime is false, it sends the user to LanguageActivity. Otherwise it applies the stored
 * language code as the locale and then starts MainActivity. Media and info taps open their links
 * externally, and back presses are ignored.
 */
package com.dravotor.birthdayvideomaker.CrossPromotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.LanguageActivity;
import com.dravotor.birthdayvideomaker.activity.MainActivity;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import java.util.Locale;

public class OpenApp_Ad extends AppCompatActivity {

    AppCompatImageView interstitialImg, information_ad;
    AppCompatImageView imageView;
    TextView adv, tv_headline;
    TextView txtContinue;


    /**
     * Reached only from the Continue tap, after the user has seen the ad.
     */
    private void launcherActivity() {
        // Cleared before either branch below, so MyAppActivity.appOpenManager always sees the flag
        // reset once the user leaves this ad.
        MyAppActivity.appOpenManager.isAdShow = false;
        // When getisfirsttime returns false, the user goes to LanguageActivity and this screen
        // finishes. The return keeps the locale and MainActivity steps below from also running.
        if (!AdPreferences.getisfirsttime(this)) {
            startActivity(new Intent(this, LanguageActivity.class));
            finish();
            return;
        }

        // Builds a Locale from the stored language code and makes it the default for the process.
        // It then writes the locale into this activity's resource configuration, so resources
        // resolved afterwards use that language.
        Locale myLocale = new Locale(AdPreferences.getlanguage_code(this));
        Locale.setDefault(myLocale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(myLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        config.setLayoutDirection(myLocale);

        // This branch does not call finish, so this ad screen stays on the back stack under
        // MainActivity.
        startActivity(new Intent(OpenApp_Ad.this, MainActivity.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openapp_ad);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // Stretches the window to full width and height, overriding any smaller size set by the
        // theme.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        txtContinue = findViewById(R.id.txtContinue);
        tv_headline = findViewById(R.id.tv_headline);
        adv = findViewById(R.id.adv);
        interstitialImg = findViewById(R.id.interstitialImg);
        imageView = findViewById(R.id.imageView);
        information_ad = findViewById(R.id.information_ad);

        tv_headline.setText(AdPreferences.getopen_ad_headline(OpenApp_Ad.this));
        Glide.with(OpenApp_Ad.this).load(AdPreferences.getopen_ad_media(OpenApp_Ad.this)).into(interstitialImg);
        Glide.with(OpenApp_Ad.this).load(AdPreferences.getopen_ad_app_icon(OpenApp_Ad.this)).into(imageView);

        // Continue is the only control here that moves on into the app.
        txtContinue.setOnClickListener(view -> launcherActivity());

        interstitialImg.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AdPreferences.getopen_ad_call_to_action_url(OpenApp_Ad.this)));
            // An empty link, or one that no app opens, leaves the ad on screen.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        information_ad.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AdPreferences.getopen_info_url(this)));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Swallows back presses, so the user cannot skip past the ad into the app that way.
     */
    @Override
    public void onBackPressed() {

    }

}
