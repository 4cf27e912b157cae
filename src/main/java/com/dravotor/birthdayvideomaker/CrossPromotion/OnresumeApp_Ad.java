/*
 * Shows the open_ad house ad in a full-screen window, with its headline, media and app icon taken
 * from AdPreferences and loaded with Glide. Tapping the media or the info icon opens its link in
 * an external app through ACTION_VIEW. The Continue text only finishes this activity, which
 * returns to whatever screen was beneath it. Back presses are ignored, so Continue is the way out.
 */
package com.dravotor.birthdayvideomaker.CrossPromotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

public class OnresumeApp_Ad extends AppCompatActivity {

    ImageView interstitialImg, information_ad;
    ImageView imageView;
    TextView adv, tv_headline;
    TextView txtContinue;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openapp_ad);
        // Pads the root by the system bar sizes, because edge-to-edge lets the layout draw under
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // Sets the window to match the parent in both width and height. This overrides any smaller
        // window size that the theme would otherwise give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        txtContinue = findViewById(R.id.txtContinue);
        tv_headline = findViewById(R.id.tv_headline);
        adv = findViewById(R.id.adv);
        interstitialImg = findViewById(R.id.interstitialImg);
        imageView = findViewById(R.id.imageView);
        information_ad = findViewById(R.id.information_ad);

        tv_headline.setText(AdPreferences.getopen_ad_headline(OnresumeApp_Ad.this));
        // Glide is bound to the activity here, so both image loads are dropped when the activity
        // is destroyed.
        Glide.with(OnresumeApp_Ad.this).load(AdPreferences.getopen_ad_media(OnresumeApp_Ad.this)).into(interstitialImg);
        Glide.with(OnresumeApp_Ad.this).load(AdPreferences.getopen_ad_app_icon(OnresumeApp_Ad.this)).into(imageView);

        // Unlike OpenApp_Ad, Continue starts nothing and only closes this screen.
        txtContinue.setOnClickListener(view -> finish());

        interstitialImg.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AdPreferences.getopen_ad_call_to_action_url(OnresumeApp_Ad.this)));
            // An empty link, or one that no app opens, leaves the ad on screen.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        // Opens the open_info link rather than the call-to-action link, and a link that no app can
        // handle is only logged.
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
     * Empty body with no call to super, so back leaves the ad on screen.
     */
    @Override
    public void onBackPressed() {

    }

}
