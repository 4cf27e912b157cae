/*
 * Runs the birthday frame and cake editor: a background image, a picked photo the user can move
 * and rotate, and text or image stickers layered in a StickerView, which is rendered with a small
 * watermark and saved under DCIM. onCreate sets up two banner slots, then Initialize binds the
 * views and, from AppFlags, schedules one of two Retrofit category fetches that fill a ViewPager
 * and TabLayout with one fragment per category. Results from the text, sticker and gallery screens
 * do not come in the intents; they come through AppState statics, read in onActivityResult and
 * onResume. The visibility of bottomsheetlayout acts as the mode flag: when visible the category
 * list is shown and back leaves the screen, otherwise back opens a discard dialog. Initialize must
 * run before click(), which uses the views it binds.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.CackClickListener;
import com.dravotor.birthdayvideomaker.CrossPromotion.InterstitialAds;
import com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.EditingFramePagerAdapter;
import com.dravotor.birthdayvideomaker.adapter.FramePagerAdapter;
import com.dravotor.birthdayvideomaker.fragment.CakeListFragment;
import com.dravotor.birthdayvideomaker.fragment.FrameGridFragment;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.frame_module.others.RotationTouchListener;
import com.dravotor.birthdayvideomaker.frame_module.others.UriHolder;
import com.dravotor.birthdayvideomaker.model.Category;
import com.dravotor.birthdayvideomaker.stickerview.DrawableSticker;
import com.dravotor.birthdayvideomaker.stickerview.StickerView;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sticker.TextSticker;

/**
 * Implements CackClickListener so cackclick() can be reached through the static cacklistner field
 * while this activity is alive.
 */
public class EditingFrameActivity extends BaseActivity implements CackClickListener {
    /**
     * Request code for the image grid.
     */
    public static final int GRID = 7;
    /**
     * Set to this activity in onCreate and cleared in onDestroy, so it is null whenever no editor
     * instance is alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static CackClickListener cacklistner;
    /**
     * Static, so each of these three fields keeps the views of the last instance that ran
     * Initialize until another instance replaces them.
     */
    public static ImageView onlinebtnframes;
    /**
     * Holds the background frame or cake image, set from the bundled asset, from UriHolder.uri, or
     * by cackclick().
     */
    public static ImageView imgbackground;
    /**
     * Holds the user's photo; the done button refuses to save until this view holds a bitmap.
     */
    public static ImageView imggallerys;
    /**
     * Both fetch methods insert each category at index i, so a later response places its entries
     * ahead of any already stored.
     */
    public static final ArrayList<String> categoryname = new ArrayList<>();
    public static final ArrayList<Integer> categoryid = new ArrayList<>();

    /**
     * Keeps the last watermarked capture made by SaveImageTask.
     */
    Bitmap icon;
    public final int REQUEST_STICKER = 200;
    /**
     * Slot for the banner shown over the category list, filled in onCreate or by crossAd_list.
     */
    RelativeLayout adMobView;
    /**
     * Slot for the banner shown in the editor, filled by loadBanner or crossAd.
     */
    RelativeLayout adMobView1;
    /**
     * Replaced by every banner build, so it only refers to the most recently created AdView.
     */
    AdView adView;
    /**
     * Visible means the category list is shown; onBackPressed finishes the screen in that state
     * and shows the discard dialog otherwise.
     */
    RelativeLayout bottomsheetlayout;
    StickerView stickerview;
    TabLayout tablayout;
    TextView textframes;
    TextView title;
    Dialog servererrorDialog;
    Dialog goBackDialog;
    ViewPager viewPager;
    EditingFramePagerAdapter cakePagerAdapter;
    FramePagerAdapter framePagerAdapter;
    LinearLayout progressLayout;
    /**
     * Request code for TextActivity; its result becomes a TextSticker in onActivityResult.
     */
    final int TEXT_REQ = 100;
    RelativeLayout rl_edit_card;
    /**
     * Used when the user returns from the app settings screen; the picker opens only if that
     * screen reports RESULT_OK, and there is no fresh permission check here.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            ImagePicker.builder().setPhotoCount(1)
                    .setPreviewEnabled(false)
                    .setShowCamera(false)
                    .start(EditingFrameActivity.this);
            AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrame_AddImage_click");
        }
    });
    /**
     * The callback gets a map from each requested permission to whether it was granted, and the
     * checks below run in order. A permission that was not in the request is missing from the map,
     * so get returns null and Boolean.TRUE.equals treats it as not granted. For example, a request
     * on Android 13 never includes READ_MEDIA_VISUAL_USER_SELECTED, so only the first, third or
     * last branch can run there.
     */
    private final ActivityResultLauncher<String[]> requestPermissionEditFrame = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            isGranted -> {
                // This branch needs both media permissions; if only one was granted, control falls
                // through to the next checks.
                if (Boolean.TRUE.equals(isGranted.get(Manifest.permission.READ_MEDIA_IMAGES)) &&
                        Boolean.TRUE.equals(isGranted.get(Manifest.permission.READ_MEDIA_VIDEO))) {
                    // Full access on Android 13 (API level 33) or higher
                    ImagePicker.builder().setPhotoCount(1)
                            .setPreviewEnabled(false)
                            .setShowCamera(false)
                            .start(EditingFrameActivity.this);
                    AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrame_AddImage_click");

                } else if (Boolean.TRUE.equals(isGranted.get(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))) {
                    // Partial access on Android 14 (API level 34) or higher
                    ImagePicker.builder().setPhotoCount(1)
                            .setPreviewEnabled(false)
                            .setShowCamera(false)
                            .start(EditingFrameActivity.this);
                    AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrame_AddImage_click");
                } else if (Boolean.TRUE.equals(isGranted.get(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    ImagePicker.builder().setPhotoCount(1)
                            .setPreviewEnabled(false)
                            .setShowCamera(false)
                            .start(EditingFrameActivity.this);
                    // Inside a lambda this is the activity itself, so this call passes the same
                    // object as the calls above.
                    AdUtils.showCounter_interAds(this, "EditFrame_AddImage_click");
                } else {
                    // No access
                    settingDialog();
                }
            });
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Static entry point to the instance method viewToBitmap; it returns the sticker view's
     * content with the 5% watermark.
     */
    public static Bitmap captureStickerView(EditingFrameActivity context, StickerView stickerView) {
        return context.viewToBitmap(stickerView);
    }

    /**
     * Copies source into a new ARGB_8888 bitmap of the same size and draws the bundled logo over
     * its bottom-right corner, at 10% of the image height. The source bitmap is left unchanged and
     * is not recycled.
     */
    public static Bitmap addWatermark(Resources res, Bitmap source) {
        int w, h;
        Canvas c;
        Paint paint;
        Bitmap watermark;
        Matrix matrix;
        float scale;
        RectF r;
        w = source.getWidth();
        h = source.getHeight();
        // Create the new bitmap
        Bitmap watermarked = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Copy the original bitmap into the new one
        c = new Canvas(watermarked);
        c.drawBitmap(source, 0, 0, paint);

        // Load the watermark
        watermark = BitmapFactory.decodeResource(res, R.drawable.birthday_log);
        // Scale the watermark relative to the bitmap height
        scale = (float) (h * 0.10 / (float) watermark.getHeight());
        // Create the matrix
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Determine the post-scaled size of the watermark
        r = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        // mapRect turns r into the scaled bounds, so the translation below uses the logo's drawn
        // size; with the example above it moves the logo to (696, 1728), flush with the
        // bottom-right corner.
        matrix.mapRect(r);
        // Move the watermark to the bottom right corner
        matrix.postTranslate(w - r.width(), h - r.height());
        // Draw the watermark
        c.drawBitmap(watermark, matrix, paint);
        // Free up the bitmap memory
        watermark.recycle();

        // The caller owns the returned bitmap, which is separate from source.
        return watermarked;
    }

    /**
     * Same as addWatermark except that the logo takes 5% of the image height; this is the variant
     * used when saving.
     */
    public static Bitmap addWatermark2(Resources res, Bitmap source) {
        int w, h;
        Canvas c;
        Paint paint;
        Bitmap watermark;
        Matrix matrix;
        float scale;
        RectF r;
        w = source.getWidth();
        h = source.getHeight();
        // Create the new bitmap
        Bitmap watermarked = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Copy the original bitmap into the new one
        c = new Canvas(watermarked);
        c.drawBitmap(source, 0, 0, paint);

        // Load the watermark
        watermark = BitmapFactory.decodeResource(res, R.drawable.birthday_log);
        // Scale the watermark relative to the bitmap height
        scale = (float) (h * 0.05 / (float) watermark.getHeight());
        // Create the matrix
        matrix = new Matrix();
        // Example: a 1920-pixel-tall capture with a 100-pixel-tall logo gives scale = 1920 * 0.05
        // / 100 = 0.96.
        matrix.postScale(scale, scale);
        // Determine the post-scaled size of the watermark
        r = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        matrix.mapRect(r);
        // Move the watermark to the bottom right corner
        matrix.postTranslate(w - r.width(), h - r.height());
        // Draw the watermark
        c.drawBitmap(watermark, matrix, paint);
        // Free up the bitmap memory
        watermark.recycle();

        return watermarked;
    }

    /**
     * Attaches the click and touch handlers. It must run after Initialize, because it uses
     * imggallerys, onlinebtnframes, bottomsheetlayout and the other views bound there.
     */
    private void click() {
        findViewById(R.id.gallry).setOnClickListener(v -> {
            // Set before any branch runs, so the value is in place even when the tap only leads to
            // a permission request.
            NetworkUtils.pickerClick = 3;

            int currentApiVersion = Build.VERSION.SDK_INT;
            // On API 33 and above, either media permission alone is enough to open the picker
            // here, while the permission callback needs both.
            if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
                // Check Android 13 (API level 33) or higher
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    // Full access on Android 13 (API level 33) or higher
                    ImagePicker.builder().setPhotoCount(1)
                            .setPreviewEnabled(false)
                            .setShowCamera(false)
                            .start(EditingFrameActivity.this);
                    AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrame_AddImage_click");

                } else if (currentApiVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                    // Partial access on Android 14 (API level 34) or higher
                    ImagePicker.builder().setPhotoCount(1)
                            .setPreviewEnabled(false)
                            .setShowCamera(false)
                            .start(EditingFrameActivity.this);
                    AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrame_AddImage_click");
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // On API 33 and above, a legacy storage grant still opens the picker if
                    // neither media permission is held.
                    ImagePicker.builder().setPhotoCount(1)
                            .setPreviewEnabled(false)
                            .setShowCamera(false)
                            .start(EditingFrameActivity.this);
                    AdUtils.showCounter_interAds(this, "EditFrame_AddImage_click");
                } else {
                    // Access DENIED
                    if (currentApiVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //  Android 14
                        requestPermissionEditFrame.launch(new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        });
                    } else {
                        //  Android 13
                        requestPermissionEditFrame.launch(new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO
                        });
                    }
                }
            } else {
                // Below API 33 only READ_EXTERNAL_STORAGE is checked and requested.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Permission already granted
                    ImagePicker.builder().setPhotoCount(1)
                            .setPreviewEnabled(false)
                            .setShowCamera(false)
                            .start(EditingFrameActivity.this);
                    AdUtils.showCounter_interAds(this, "EditFrame_AddImage_click");
                } else {
                    // Below Android 13
                    requestPermissionEditFrame.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                }
            }
        });
        // This back control runs the same back logic without the interstitial counter used by the
        // other back button.
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.back).setOnClickListener(v -> {
            // onBackPressed may finish the activity first, and the ad counter call still runs
            // afterwards.
            onBackPressed();
            AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrameList_Back_click");
        });
        // TextActivity leaves its text, colour and font in AppState; onActivityResult reads them
        // when TEXT_REQ returns RESULT_OK.
        findViewById(R.id.btntext).setOnClickListener(v -> {
            // Shared click counter for ad pacing; SaveImageTask sets it back to 0 when it shows an
            // interstitial.
            AdPreferences.ads_click++;
            Intent intent = new Intent(EditingFrameActivity.this, TextActivity.class);
            startActivityForResult(intent, TEXT_REQ);
            AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrame_Text_click");
        });
        findViewById(R.id.btnsticker).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            // Cleared before launching, because onActivityResult adds a sticker whenever this
            // bitmap is non-null, whatever the result code is.
            AppState.StickerBimap = null;
            Intent intent = new Intent(this, StickerTabActivity.class);
            startActivityForResult(intent, REQUEST_STICKER);
            AdUtils.showCounter_interAds(EditingFrameActivity.this, "EditFrame_Sticker_click");
        });
        // A view keeps only one touch listener, so the one set last, from enableRotation(true), is
        // the one that stays on the photo.
        RotationTouchListener touchListener = new RotationTouchListener();
        imggallerys.setOnTouchListener(touchListener);
        imggallerys.setOnTouchListener(touchListener.enableRotation(true));
        // Reopens the category list with frame or cake labels to match frameListType; any other
        // value leaves the screen unchanged.
        onlinebtnframes.setOnClickListener(v -> {
        if (AppFlags.frameListType == 1) {
            onlinebtnframes.setImageResource(R.drawable.frame);
            bottomsheetlayout.setVisibility(View.VISIBLE);
            textframes.setText(getString(R.string.Frame));
            title.setText(R.string.bdayframes);
        } else if (AppFlags.frameListType == 2) {
            bottomsheetlayout.setVisibility(View.VISIBLE);
            onlinebtnframes.setImageResource(R.drawable.cake);
            textframes.setText(getString(R.string.Cake));
            title.setText(R.string.bdaycake);
        }
    });
    }

    /**
     * Converts the default display width from pixels to dp for an anchored adaptive banner. For
     * example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns true when the view has no drawable, has a drawable that is not a BitmapDrawable (a
     * vector or colour, for example), or has a BitmapDrawable with a null bitmap.
     */
    public static boolean hasNullOrEmptyDrawable(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
        return bitmapDrawable == null || bitmapDrawable.getBitmap() == null;
    }

    /**
     * Renders the view at its current size, so it needs a laid-out view: a zero width or height
     * makes Bitmap.createBitmap throw IllegalArgumentException. The finally block runs on both
     * success and failure.
     */
    private Bitmap viewToBitmap(StickerView view) {
        try {
            //Define a bitmap with the same size as the view
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            //Draw the view on the canvas
            view.draw(canvas);
            // Returns a new bitmap with the 5% watermark; the unwatermarked intermediate is not
            // returned.
            return addWatermark2(getResources(), returnedBitmap);
        } finally {
            view.destroyDrawingCache();
        }
    }

    @SuppressLint("WrongViewCast")
    public void Initialize() {
        Button tryagain;
        // The dialog is created before any fetch is scheduled, because both fetch callbacks call
        // servererrorDialog.isShowing() and would fail if it were null.
        servererrorDialog = new Dialog(this);
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        tryagain = servererrorDialog.findViewById(R.id.tryagain);
        onlinebtnframes = findViewById(R.id.onlinebtnframes);
        textframes = findViewById(R.id.textframes);
        title = findViewById(R.id.title_name);

        imgbackground = findViewById(R.id.imgbg);
        imggallerys = findViewById(R.id.imggallery);

        stickerview = findViewById(R.id.stickerview);

        progressLayout = findViewById(R.id.lyt_progress);
        viewPager = findViewById(R.id.vpPager);
        tablayout = findViewById(R.id.tablayout);

        bottomsheetlayout = findViewById(R.id.bottomsheetss);
        rl_edit_card = findViewById(R.id.rl_edit_card);

        // One-shot flag: it is cleared at once, so a later Initialize takes the frameListType
        // path.
        if (AppFlags.ismain) {
            AppFlags.ismain = false;
            bottomsheetlayout.setVisibility(View.GONE);
            try {
                if (UriHolder.uri != null) {
                    // A Handler made on the main thread posts this fetch to run after onCreate
                    // returns, so click() and the dialog setup are already done when it starts.
                    new Handler().postDelayed(this::fetchEffectsList2, 10);
                    // Retry hides the error dialog, ignoring any exception from dismiss, and
                    // repeats the same frame fetch.
                    tryagain.setOnClickListener(view1 -> {
                        try {
                            if (servererrorDialog != null) {
                                servererrorDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fetchEffectsList2();
                    });
                    imgbackground.setImageURI(UriHolder.uri);
                } else {
                    // With no URI there is no background to show; the user only gets a toast, and
                    // the list stays hidden.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.datenotload), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // frameListType 1 loads the frame categories (type 2) and 2 loads the cake categories
            // (type 4). Any other value leaves the pager empty. Both show a bundled default
            // background.
            if (AppFlags.frameListType == 1) {
                onlinebtnframes.setImageResource(R.drawable.frame);
                textframes.setText(getString(R.string.Frame));
                title.setText(R.string.bdayframes);
                new Handler().postDelayed(this::fetchEffectsList2, 10);
                tryagain.setOnClickListener(view ->
                {
                    try {
                        if (null != servererrorDialog) {
                            servererrorDialog.dismiss();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    fetchEffectsList2();
                });
                // Loads the bundled default background from assets; an IOException is swallowed
                // and leaves the background as it was.
                AssetManager as = getAssets();
                try {
                    Drawable drawable;
                    drawable = Drawable.createFromStream(as.open("bdaycard/1.webp"), null);
                    imgbackground.setImageDrawable(drawable);
                } catch (IOException e11) {
                }
            } else if (AppFlags.frameListType == 2) {
                onlinebtnframes.setImageResource(R.drawable.cake);
                textframes.setText(getString(R.string.Cake));
                title.setText(R.string.bdaycake);
                new Handler().postDelayed(this::fetchEffectsList, 10);
                tryagain.setOnClickListener(view ->
                {
                    try {
                        if (servererrorDialog != null) {
                            servererrorDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fetchEffectsList();
                });
                AssetManager as = getAssets();
                // try-with-resources closes the asset stream once the drawable has been decoded.
                try (InputStream is = as.open("bdaycard/1.webp")) {
                    Drawable drawable;
                    drawable = Drawable.createFromStream(is, null);
                    imgbackground.setImageDrawable(drawable);
                } catch (IOException ignored) {
                }
            }
        }
        // Saving needs a photo. The sticker view is locked before the background save, and
        // onResume unlocks it again.
        findViewById(R.id.done_btn).setOnClickListener(view -> {
            if (hasNullOrEmptyDrawable(imggallerys)) {
                Toast.makeText(this, R.string.selectimage, Toast.LENGTH_SHORT).show();
            } else {
                stickerview.setLocked(true);
                new SaveImageTask().execute();
            }
        });
    }

    /**
     * Shows the error dialog only while the activity is not finishing and the dialog is not
     * already showing; any exception is printed and ignored.
     */
    public void ServerDialog() {
        try {
            if (!isFinishing() && !servererrorDialog.isShowing()) {
                servererrorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void cackclick() {
        AdPreferences.ads_click++;
        try {
            if (UriHolder.uri != null) {
                File file = new File(String.valueOf(UriHolder.uri));
                if (file.exists()) {
                    Log.e("TAG", "cackclick: " + UriHolder.uri);
                    imgbackground.setImageURI(UriHolder.uri);
                    bottomsheetlayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, R.string.download_first, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.datenotload), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AdUtils.showCounter_interAds(this, "EditFrameList_ImageList_Click");

    }

    /**
     * Inflates the cross-promotion banner into adMobView1; it shows the image URL from
     * AdPreferences and opens the stored call-to-action URL with ACTION_VIEW when tapped. An
     * AdView is also built and starts loading, and it is kept in adView.
     */
    public void crossAd(String idAds) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(idAds);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        RelativeLayout banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);

        ImageView media = banner.findViewById(R.id.ad_media);

        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(AdPreferences.getbanner_ad_media(this))
                .into(media);

        media.setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(intent);
        });

        adMobView1.addView(banner);
    }

    /**
     * Same as crossAd, but the banner goes into the list slot adMobView.
     */
    public void crossAd_list(String idAds) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(idAds);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        RelativeLayout banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);

        ImageView media = banner.findViewById(R.id.ad_media);

        Glide.with(this).load(AdPreferences.getbanner_ad_media(this))
                .into(media);

        media.setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(intent);
        });

        adMobView.addView(banner);
    }

    /**
     * Requests category type 4 and builds one CakeListFragment per category into the pager. With
     * Retrofit's Android defaults, enqueue delivers its callback on the main thread, so the views
     * can be touched directly. Any of a non-200 code, status false or a network failure shows the
     * server error dialog. With no connection a no-internet dialog offers a retry.
     */
    public void fetchEffectsList() {

        if (NetworkUtils.isConnectingToInternet(this)) {

            VideoStatusService service = VideoStatusClient.getClient().create(VideoStatusService.class);
            Call<Category> call = service.getCategory(AuthConfig.AuthKey, 4);
            call.enqueue(new Callback<Category>() {
                @Override
                public void onResponse(@NonNull Call<Category> call, @NonNull Response<Category> response) {

                    try {
                        if (response.code() == 200) {
                            // A null body throws inside the try, and the exception is only
                            // printed, so the progress layout stays visible with no dialog.
                            if (response.body().isStatus() && response.isSuccessful()) {
                                // Example: with empty lists and categories [A with id 5, B with id
                                // 9], categoryid becomes [5, 9] and fragments are built for ids 5
                                // and 9. Each categoryid.get(i) reads the id just inserted at
                                // index i.
                                for (int i = 0; i < response.body().getDatas().size(); i++) {
                                    categoryname.add(i, response.body().getDatas().get(i).getCategory_name());
                                    categoryid.add(i, response.body().getDatas().get(i).getId());
                                    cakeFragmentList.add(CakeListFragment.newInstance(categoryid.get(i)));
                                }
                                cakePagerAdapter = new EditingFramePagerAdapter(getSupportFragmentManager(), cakeFragmentList);
                                viewPager.setAdapter(cakePagerAdapter);
                                // Keeps up to five pages on each side of the current one alive, so
                                // nearby category fragments are not rebuilt during swipes.
                                viewPager.setOffscreenPageLimit(5);
                                tablayout.setupWithViewPager(viewPager);
                                // The progress layout fades out 200 ms after the adapter is set.
                                new Handler().postDelayed(() -> ViewAnimUtils.fadeOut(progressLayout), 200);
                            } else {
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Category> call, @NonNull Throwable t) {
                    // A transport failure, such as a timeout or an unreadable body, is handled the
                    // same way as a bad response.
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            // A fresh dialog is built on every offline attempt. Retry dismisses it and calls this
            // method again, which checks the connection again.
            Dialog dialog_nointernet = new Dialog(EditingFrameActivity.this);
            dialog_nointernet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_nointernet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_nointernet.setContentView(R.layout.dialog_nointernet);
            dialog_nointernet.setCancelable(false);
            LinearLayout retryLayout = dialog_nointernet.findViewById(R.id.dialog_ll);
            retryLayout.setOnClickListener(view -> {
                dialog_nointernet.dismiss();
                fetchEffectsList();
            });
            dialog_nointernet.show();
            // setCancelable(false) stops back from cancelling the dialog, so this listener is what
            // closes it; returning true consumes the key, and no fetch follows.
            dialog_nointernet.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog_nointernet.dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Same flow as fetchEffectsList, but for category type 2 with FrameGridFragment pages. The
     * adapter is attached in a 10 ms post, and the progress fade follows at 200 ms.
     */
    public void fetchEffectsList2() {

        if (NetworkUtils.isConnectingToInternet(this)) {
            VideoStatusService service = VideoStatusClient.getClient().create(VideoStatusService.class);
            Call<Category> call = service.getCategory(AuthConfig.AuthKey, 2);
            call.enqueue(new Callback<Category>() {
                @Override
                public void onResponse(@NonNull Call<Category> call, @NonNull Response<Category> response) {

                    try {
                        if (response.code() == 200) {
                            if (response.body().isStatus() && response.isSuccessful()) {
                                for (int i = 0; i < response.body().getDatas().size(); i++) {
                                    categoryname.add(i, response.body().getDatas().get(i).getCategory_name());
                                    categoryid.add(i, response.body().getDatas().get(i).getId());
                                    frameFragmentList.add(FrameGridFragment.newInstance(categoryid.get(i)));
                                }
                                // Both posts are timed from the same point, so the adapter is set
                                // about 190 ms before the progress layout starts to fade.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        framePagerAdapter = new FramePagerAdapter(getSupportFragmentManager(), frameFragmentList);
                                        viewPager.setAdapter(framePagerAdapter);
                                        viewPager.setOffscreenPageLimit(5);
                                        tablayout.setupWithViewPager(viewPager);
                                    }
                                }, 10);
                                new Handler().postDelayed(() -> ViewAnimUtils.fadeOut(progressLayout), 200);

                            } else {
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Category> call, @NonNull Throwable t) {
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            Dialog dialog_nointernet = new Dialog(EditingFrameActivity.this);
            dialog_nointernet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_nointernet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_nointernet.setContentView(R.layout.dialog_nointernet);
            dialog_nointernet.setCancelable(false);
            LinearLayout retryLayout = dialog_nointernet.findViewById(R.id.dialog_ll);
            retryLayout.setOnClickListener(view -> {
                dialog_nointernet.dismiss();
                fetchEffectsList2();
            });
            dialog_nointernet.show();
            dialog_nointernet.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog_nointernet.dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Per-instance page lists, added to on each successful response and handed to the pager
     * adapters.
     */
    final ArrayList<CakeListFragment> cakeFragmentList = new ArrayList<>();
    final ArrayList<FrameGridFragment> frameFragmentList = new ArrayList<>();

    /**
     * Builds the discard dialog that onBackPressed shows while the list is hidden. Discard does
     * not finish the screen: it shows the list again if rl_edit_card is visible, hides it
     * otherwise, and closes the dialog.
     */
    public void initWantToBackDialog() {
        goBackDialog = new Dialog(this);
        goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goBackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goBackDialog.setContentView(R.layout.dialog_go_back);
        goBackDialog.findViewById(R.id.bt_cancel).setOnClickListener(view -> goBackDialog.dismiss());
        goBackDialog.findViewById(R.id.bt_discard).setOnClickListener(view -> {
            AdPreferences.ads_click++;
            if (rl_edit_card.getVisibility() == View.VISIBLE) {
                bottomsheetlayout.setVisibility(View.VISIBLE);
            } else {
                bottomsheetlayout.setVisibility(View.GONE);
            }
            goBackDialog.dismiss();
            AdUtils.showCounter_interAds(this, "EditFrame_Back_click");
        });
    }

    /**
     * Finds the "EditFrame_Native_banner" entry in SplashActivity.adsdata and, if it is enabled,
     * uses a frequency counter. The counter is raised before the check, an ad shows while it is at
     * or below the frequency, and the first call above the frequency resets it to 0 without
     * showing. Example with frequency 2: calls 1 and 2 show, call 3 shows nothing and resets, call
     * 4 shows again.
     */
    public void loadBanner() {
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("EditFrame_Native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        if (++AdPreferences.EditFrame_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());

                                // The AdView is added to the layout first and then loaded, so it
                                // appears in place once the ad arrives.
                                adMobView1.addView(adView);
                                adView.loadAd(adRequest);
                                // A copy of the loop index that stays fixed, so the failure
                                // listener reads the same config entry later.
                                int finalI = i;
                                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        super.onAdFailedToLoad(adError);
                                        // On a load failure, the cross-promotion banner replaces
                                        // the ad only when that entry's fallback is
                                        // "cross_promotion".
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                            crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                        }
                                    }
                                });
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                crossAd(SplashActivity.adsdata.get(i).getIdAds());
                            }
                        } else if (AdPreferences.EditFrame_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.EditFrame_NativeB_fre = 0;
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("WrongThread")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The chosen image arrives as the bitmap in AppState.pickedBitmap, not through the intent.
            if (requestCode == GRID) {
                if (data != null) {
                    if (data.getBooleanExtra("fromAsset", false)) {
                        imggallerys.setImageBitmap(AppState.pickedBitmap);
                    }
                }
            } else if (requestCode == 110 && data != null) {
                Toast.makeText(this, getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
            }
        }

        try {
            // The sticker is built from the text, colour and font stored in AppState by the text
            // screen.
            if (RESULT_OK == resultCode && TEXT_REQ == requestCode) {
                TextSticker sticker = new TextSticker(this);
                sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));
                sticker.setText(AppState.NAME);
                sticker.setTextColor(AppState.TXT_COLOR1);
                sticker.setMaxTextSize(300);
                // A typeface is loaded from assets only when AppState.typeface1 holds a non-empty
                // path; otherwise the sticker keeps its default. If the font cannot be loaded, the
                // exception skips the addSticker call.
                if (!AppState.typeface1.equalsIgnoreCase("")) {
                    sticker.setTypeface(Typeface.createFromAsset(getAssets(), AppState.typeface1));
                }
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();
                stickerview.addSticker(sticker);
            }
        } catch (Exception ignored) {
        }
        try {
            // This check ignores resultCode and relies on StickerBimap being cleared before the
            // sticker screen opens, so a cancelled pick adds nothing.
            if (requestCode == REQUEST_STICKER && AppState.StickerBimap != null) {
                Drawable resource = new BitmapDrawable(getResources(), AppState.StickerBimap);
                stickerview.addStickerCustom(new DrawableSticker(resource));
            }
        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AdPreferences.ads_click++;
        if (bottomsheetlayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            // The dialog is built in initWantToBackDialog at the end of onCreate, so until then a
            // back press does nothing.
            if (goBackDialog != null) {
                goBackDialog.show();
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast", "WrongThread", "MissingInflatedId"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate. The insets listener then pads the root by
        // the system bars so content is not drawn under them.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editingframe);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(innerPadding.left, innerPadding.top, innerPadding.right, innerPadding.bottom);
            // The insets are consumed here, so child views do not get them and apply the padding
            // twice.
            return WindowInsetsCompat.CONSUMED;
        });

        // The list banner uses the same frequency scheme as loadBanner, with its own counter
        // EditFrameList_NativeB_fre and crossAd_list as the fallback.
        adMobView = findViewById(R.id.adMobView);
        if (AdPreferences.getads_show(this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("EditFrameList_Native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        if (++AdPreferences.EditFrameList_NativeB_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());

                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                int finalI = i;
                                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        super.onAdFailedToLoad(adError);
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                            crossAd_list(SplashActivity.adsdata.get(finalI).getIdAds());
                                        }
                                    }
                                });
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                crossAd_list(SplashActivity.adsdata.get(i).getIdAds());
                            }
                        } else if (AdPreferences.EditFrameList_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.EditFrameList_NativeB_fre = 0;
                        }
                    }
                }
            }
        }
        // adMobView1 is bound just before loadBanner, which adds its AdView into it.
        adMobView1 = findViewById(R.id.adMobView1);
        loadBanner();

        cacklistner = this;
        try {
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters: Initialize binds the views that click() uses, and the back dialog
        // comes last.
        Initialize();
        click();
        initWantToBackDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops it from referring to a destroyed activity.
        cacklistner = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlocks the stickers that the done button locked. It also shows any photo the picker
        // left in AppState.pickedBitmap, because picked images come back through that static, not
        // through an intent.
        stickerview.setLocked(false);
        if (AppState.pickedBitmap != null) imggallerys.setImageBitmap(AppState.pickedBitmap);
    }

    /**
     * Explains why the permission is needed and opens this app's system settings page through
     * settingsLauncher; cancel only closes the dialog.
     */
    public void settingDialog() {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this).setTitle(R.string.need_permission).setMessage(R.string.this_app_needs_permission)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.go_setting, (dialog, which) -> {
                    dialog.dismiss();
                    // Open app settings screen
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "com.dravotor.birthdayvideomaker", null);
                    intent.setData(uri);
                    settingsLauncher.launch(intent);
                }).show();
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The progress dialog opens on the main thread before the background work starts and
            // closes in onPostExecute.
            pd = new ProgressDialog(EditingFrameActivity.this);
            pd.setMessage("Saving Image...");
            pd.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(Void... arg0) {

            // The target is <external storage>/DCIM/<app name>/Photo. mkdirs returns false when
            // the folder already exists, and that result is not checked.
            String extStorage = Environment.getExternalStorageDirectory().toString();

            File dir = new File(extStorage + "/DCIM/" + getResources().getString(R.string.app_name) + "/Photo");
            dir.mkdirs();
            // The name uses a random number from 0 to 9999, so names can repeat. A name already
            // taken by an older file is drawn again, so that file is kept.
            File f;
            do {
                f = new File(dir, "Frame_1_" + new Random().nextInt(10000) + ".png");
            } while (f.exists());

            try {

                FileOutputStream fos = new FileOutputStream(f);
                // The capture draws the sticker view at its current size and adds the 5%
                // watermark.
                icon = captureStickerView(EditingFrameActivity.this, stickerview);

                // Writes the capture at quality 100 into the open stream.
                icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                AppState.file = f;

                fos.flush();
                fos.close();
                // Only scan the file once it has been written
                try {
                    // Asks the media scanner to index the new file so it shows up in gallery apps.
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    EditingFrameActivity.this.sendBroadcast(mediaScanIntent);
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                // Any exception from this broadcast is ignored and does not change the success
                // result.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_name))));

            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // A failed write is told and the editor stays open, so the image can be saved again.
            if (result != null) {
                Toast.makeText(EditingFrameActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(EditingFrameActivity.this, R.string.imgsave, Toast.LENGTH_SHORT).show();
            // Opens the preview with Edit=Frame and then finishes this screen.
            Intent intent = new Intent(EditingFrameActivity.this, Preview_ImageActivity.class);
            // Tells the preview screen that the image comes from the frame editor.
            intent.putExtra("Edit", "Frame");
            startActivity(intent);
            // After a save, the "EditFrame_Save_click" entry decides the ad. A loaded interstitial
            // is shown if there is one; otherwise the cross-promotion screen opens when the
            // fallback or the publisher says so. Either path resets ads_click to 0.
            if (AdPreferences.getads_show(EditingFrameActivity.this)) {
                for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                    if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "EditFrame_Save_click")) {
                        if (SplashActivity.adsdata.get(i).getEnableAds()) {
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                if (AdUtils.mInterstitialAd != null) {
                                    AdUtils.mInterstitialAd.show(EditingFrameActivity.this);
                                    MyAppActivity.appOpenManager.isAdShow = true;
                                    AdPreferences.ads_click = 0;
                                } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getAdfailed())) {
                                    Intent interstitialIntent = new Intent(EditingFrameActivity.this, InterstitialAds.class);
                                    startActivity(interstitialIntent);
                                    AdPreferences.ads_click = 0;
                                }
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                Intent interstitialIntent = new Intent(EditingFrameActivity.this, InterstitialAds.class);
                                startActivity(interstitialIntent);
                                AdPreferences.ads_click = 0;
                            }
                        }
                    }
                }
            }
            // Runs on every success path, after the preview and any ad screen have been started,
            // so back from the preview does not return to this editor.
            finish();
        }
    }
}
