/*
 * Lets the user type a caption and preview it with a chosen asset font and colour, then hands the
 * result back through static AppState fields. onCreate sets up edge-to-edge padding and requests a
 * small native ad. It then wires the input and buttons through findViewId and the font grid
 * through setupAdapter. Typing mirrors into the preview, a grid tap sets the preview's typeface
 * and stores the font path in its tag, and the colour picker sets its text colour. On done,
 * onClick copies text, colour and font path into AppState, returns RESULT_OK and may show an
 * interstitial, depending on the entries in SplashActivity.adsdata.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.FontArrayAdapter;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.util.Objects;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txtdemo;
    EditText etxt;
    FontArrayAdapter fontAdapter;
    GridView fontGrid;

    /**
     * The native ad currently held by this screen, kept so that a newer ad or onDestroy can
     * destroy it.
     */
    NativeAd topsmallnativeAd;



    /**
     * Routes the back, colour and done buttons to this activity's onClick and attaches the watcher
     * that copies typed text into the preview.
     */
    private void findViewId() {
        etxt = findViewById(R.id.open_edtxt);
        txtdemo = findViewById(R.id.open_txtsample);
        findViewById(R.id.open_cimg).setOnClickListener(this);
        findViewById(R.id.open_opencolor).setOnClickListener(this);
        findViewById(R.id.open_img_done).setOnClickListener(this);
        etxt.addTextChangedListener(new EditTextWatcher());
    }

    public class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Concatenating with an empty string turns the Editable into a String, so the preview
            // holds a copy of the text rather than the live buffer.
            txtdemo.setText("" + s);
        }
    }

    /**
     * Registers the headline, body, call-to-action and icon views with the ad view, fills them
     * from the ad, and calls setNativeAd last so the SDK binds the filled views. A missing body or
     * call to action is made INVISIBLE and keeps its space, while a missing icon is made GONE and
     * collapses. requireNonNull throws if the inflated layout lacks any of these ids.
     */
    private static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((AppCompatImageView) Objects.requireNonNull(adView.getIconView()))
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Lists the font files under assets/font/english and hands them to the grid, with that folder
     * as the path prefix. If listing throws, the grid gets no adapter, but the click listener is
     * still attached.
     */
    private void setupAdapter() {
        fontGrid = findViewById(R.id.open_stylegrid);
        try {
            String[] fonts = getAssets().list("font/english");
            fontAdapter = new FontArrayAdapter(this, R.layout.font_text, fonts, "font/english/");
            fontGrid.setAdapter(fontAdapter);
            fontAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fontGrid.setOnItemClickListener(new fontItemClickListener());
    }

    /**
     * Opens a flower-wheel picker starting at white. Only the ok button applies a colour to the
     * preview; live selection and cancel do nothing.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder.with(this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(i -> {

                })
                .setPositiveButton("ok", (dialog, selectedColor, allColors) -> txtdemo.setTextColor(selectedColor))
                .setNegativeButton("cancel", (dialog, i) -> {

                })
                .build()
                .show();
    }

    /**
     * The tapped cell's text view carries an asset path in its tag. That path becomes the
     * preview's typeface and is copied into the preview's tag, which onClick later saves as the
     * font.
     */
    public class fontItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            TextView txt = view.findViewById(R.id.txtdemo);
            txtdemo.setTypeface(Typeface.createFromAsset(getAssets(), txt.getTag().toString()));
            txtdemo.setTag("" + txt.getTag().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Counts this exit in the shared ads_click counter before the activity closes.
        AdPreferences.ads_click++;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed, so the counter is raised and the activity
        // finishes; it then calls AdUtils.showCounter_interAds with the Text_Back_click key.
        if (R.id.open_cimg == v.getId()) {
            onBackPressed();
            finish();
            AdUtils.showCounter_interAds(TextActivity.this, "Text_Back_click");

        } else if (R.id.open_img_done == v.getId()) {

            // Text that is empty after trimming only shows an error on the field; nothing is saved
            // and the screen stays open.
            if (etxt.getText().toString().trim().equals("")) {
                etxt.setError("please enter text");
            } else {
                AppState.NAME = etxt.getText().toString().trim();
                AppState.TXT_COLOR1 = txtdemo.getCurrentTextColor();
                // The font comes from the preview's tag, which fontItemClickListener sets when a
                // font is picked.
                AppState.typeface1 = txtdemo.getTag().toString();
                // setResult comes before finish so the caller receives RESULT_OK. finish only
                // schedules the closing, so the ad code below still runs in this call.
                setResult(RESULT_OK);
                finish();

                // Every entry named Text_Save_click is checked; the loop does not stop at the
                // first match. An enabled ad_units entry shows the preloaded AdUtils interstitial
                // and marks an ad as shown for the app-open manager. If none is loaded and the
                // entry's fallback is cross_promotion, it opens InterstitialAds instead. A
                // cross_promotion entry opens InterstitialAds directly, and each case that shows
                // something resets ads_click to 0.
                if (AdPreferences.getads_show(this)) {
                    for (int i = 0; i < SplashActivity.adsdata.size(); i++) {

                        if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "Text_Save_click")) {
                            if (SplashActivity.adsdata.get(i).getEnableAds()) {
                                if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                    if (AdUtils.mInterstitialAd != null) {
                                        AdUtils.mInterstitialAd.show(this);
                                        MyAppActivity.appOpenManager.isAdShow = true;
                                        AdPreferences.ads_click = 0;
                                    } else {
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                            startActivity(new Intent(TextActivity.this, InterstitialAds.class));
                                            AdPreferences.ads_click = 0;
                                        }
                                    }

                                } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                    startActivity(new Intent(TextActivity.this, InterstitialAds.class));
                                    AdPreferences.ads_click = 0;
                                }
                            }
                        }
                    }
                }

            }

        } else if (R.id.open_opencolor == v.getId()) {
            showColorPicker();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate so the window draws behind the system bars
        // from the start.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        LinearLayout conMain = findViewById(R.id.conMain);
        // Pads the main layout by the system bar insets and consumes them, so child views do not
        // apply them a second time.
        ViewCompat.setOnApplyWindowInsetsListener(conMain, (v, insets) -> {
            androidx.core.graphics.Insets systemWindow = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemWindow.left, systemWindow.top, systemWindow.right, systemWindow.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // The ad request starts before the input and font grid are set up; its results arrive
        // later through callbacks.
        smallnativ(findViewById(R.id.frmlay));
        findViewId();
        setupAdapter();

    }

    @Override
    public void onDestroy() {
        // Releases the native ad held by this screen, if one was loaded.
        super.onDestroy();
        if (topsmallnativeAd != null) {
            topsmallnativeAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Fills a house ad from values stored in AdPreferences: Glide loads the icon from the stored
     * address, and the body, headline and button texts are set from stored strings. Tapping the
     * info area opens the info URL, and tapping elsewhere on the layout opens the call-to-action
     * URL, each through ACTION_VIEW.
     */
    public void populateUnified_CrossNativeAdView( RelativeLayout view) {

        ImageView ad_app_icon = view.findViewById(R.id.ad_app_icon);
        Glide.with(this).load(AdPreferences.getnative_ad_app_icon(this)).into(ad_app_icon);

        TextView ad_body = view.findViewById(R.id.ad_body);
        ad_body.setText(AdPreferences.getnative_ad_body(this));

        TextView ad_headline = view.findViewById(R.id.ad_headline);
        ad_headline.setText(AdPreferences.getnative_ad_headline(this));

        TextView ad_call_to_action = view.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setText(AdPreferences.getnative_ad_call_to_action(this));

        LinearLayout information_ad=view.findViewById(R.id.information_ad);
        information_ad.setOnClickListener(view1 -> {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(AdPreferences.getnative_info_url(this)));
            startActivity(i);
        });


        RelativeLayout native_layout = view.findViewById(R.id.native_layout);
        native_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(TextActivity.this)));
                startActivity(i);
            }
        });


    }
    /**
     * Decides whether to show the small native ad card and loads the ad. The card is hidden when
     * ads are off, when the Text_small_Native entry is disabled, or when its ad id is empty. When
     * the counter passes the frequency, it is reset and no request is made; the card then keeps
     * whatever visibility it already has.
     */
    public void smallnativ(FrameLayout frmlay) {
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "Text_small_Native")) {
                    if (Boolean.TRUE.equals(SplashActivity.adsdata.get(i).getEnableAds())) {
                        AdPreferences.Text_sNative_fre++;
                        // Text_sNative_fre lives on AdPreferences, so it keeps counting across
                        // openings of this screen. It is raised before this test. With a frequency
                        // of 3, the first three openings request an ad and the fourth requests
                        // none and resets the counter.
                        if (AdPreferences.Text_sNative_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            final int finalI = i;
                            // An empty unit id means no request is made; the card is hidden
                            // instead.
                            if (!SplashActivity.adsdata.get(i).getIdAds().equals("")) {
                                try {
                                    AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.adsdata.get(i).getIdAds());

                                    // Destroys any ad from an earlier load before keeping the new
                                    // one. With publisher ad_units, the ad is bound into the
                                    // small_native layout. With cross_promotion, a house ad is
                                    // shown instead, though the loaded ad is still kept so
                                    // onDestroy releases it.
                                    builder.forNativeAd(nativeAd -> {
                                        try {
                                            if (topsmallnativeAd != null) {
                                                topsmallnativeAd.destroy();
                                            }
                                            topsmallnativeAd = nativeAd;

                                            if ("ad_units".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.small_native, null);
                                                populateUnifiedNativeAdView(nativeAd, adView);
                                                // Clearing the frame first keeps at most one ad view
                                                // in it.
                                                frmlay.removeAllViews();
                                                frmlay.addView(adView);

                                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                                RelativeLayout crossAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.small_native_crossad, null);
                                                populateUnified_CrossNativeAdView(crossAdView);
                                                frmlay.removeAllViews();
                                                frmlay.addView(crossAdView);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    });

                                    AdLoader adLoader = builder.withAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            super.onAdFailedToLoad(loadAdError);
                                            // The card is hidden on every failure. A
                                            // cross_promotion fallback still places a house ad in
                                            // the frame, while a fallback of no leaves the frame
                                            // untouched.
                                            findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                                            if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {

                                                RelativeLayout adview = (RelativeLayout) LayoutInflater.from(TextActivity.this).inflate(R.layout.small_native_crossad, null);
                                                populateUnified_CrossNativeAdView(adview);
                                                frmlay.removeAllViews();
                                                frmlay.addView(adview);

                                            } else if ("no".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                                            }

                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            // A successful load makes the card visible again.
                                            findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                        }
                                    }).build();

                                    adLoader.loadAd(new AdRequest.Builder().build());
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                findViewById(R.id.card_viewsticker).setVisibility(View.GONE);
                            }

                        } else if (AdPreferences.Text_sNative_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.Text_sNative_fre = 0;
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
}
