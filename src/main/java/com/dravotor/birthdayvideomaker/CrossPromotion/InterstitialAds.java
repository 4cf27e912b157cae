/*
 * Shows a full-screen house interstitial whose headline and image are read from the inter_ad
 * values in AdPreferences. Tapping the image or the info icon hands its link to whatever app
 * handles an ACTION_VIEW intent. The screen finishes only from the close button, since back
 * presses are swallowed.
 */
package com.dravotor.birthdayvideomaker.CrossPromotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class InterstitialAds extends AppCompatActivity {

    TextView tvAds;
    ImageView closeAds, interstitialImg, information_ad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ads);
        // EdgeToEdge lets content draw under the system bars, so the root is padded by their
        // sizes. Returning CONSUMED stops child views from receiving the same insets and padding a
        // second time.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        closeAds = findViewById(R.id.closeAds);
        interstitialImg = findViewById(R.id.interstitialImg);
        tvAds = findViewById(R.id.tvAds);
        information_ad = findViewById(R.id.information_ad);

        tvAds.setText(AdPreferences.getinter_ad_headline(InterstitialAds.this));
        // Glide is given the application context, so this load is not tied to the activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(AdPreferences.getinter_ad_media(InterstitialAds.this)).into(interstitialImg);
        interstitialImg.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AdPreferences.getinter_ad_call_to_action_url(InterstitialAds.this)));
            // An empty link, or one that no app opens, leaves the ad on screen.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        // The info icon follows the same pattern as the image tap, but uses the info link instead
        // of the call-to-action link.
        information_ad.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AdPreferences.getinter_info_url(this)));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        closeAds.setOnClickListener(view -> finish());
    }

    /**
     * Left empty without calling super, so the back button never closes the ad.
     */
    @Override
    public void onBackPressed() {

    }

}
