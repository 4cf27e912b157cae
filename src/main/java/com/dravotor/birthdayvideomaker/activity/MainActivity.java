/*
 * Drives the home screen. It pads the layout for the system bars, applies the stored language,
 * asks for ad consent, fills the banner and native ad slots, loads two horizontal lists from the
 * video-status service, and routes each tile tap to another screen followed by
 * AdUtils.showhome_interads. Each ad slot is matched by name in SplashActivity.adsdata and paced
 * by static AdPreferences counters. Media access goes through ActivityResult permission launchers,
 * with a settings-screen fallback. The Play in-app update flow reports back through
 * onActivityResult under request code 123.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.adapter.HomeEffectAdapter;
import com.dravotor.birthdayvideomaker.adapter.MainFrameAdapter;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.model.StoryClass;
import com.dravotor.birthdayvideomaker.util.AdPreferences;
import com.dravotor.birthdayvideomaker.util.AdUtils;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.Utils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * Static container for SettingsFragment. It is assigned in findviewbyid, hidden by
     * onBackPressed and set to null in onDestroy. Because it is static, every MainActivity
     * instance shares it, and a newer instance overwrites it.
     */
    public static FrameLayout fragment;
    /**
     * Static handle to the pref_BirthdayVM preferences, set in setPrefStorage.
     */
    static SharedPreferences share_pref;
    /**
     * Holder that receives either the adaptive banner from load_bannerAd or the promotional banner
     * from crossAd.
     */
    RelativeLayout adMobView;
    AdView adView;
    /**
     * Receives the return from the app-details settings screen opened by settingDialog. Only a
     * RESULT_OK return opens the collage picker, capped at 9 photos with no preview and no camera,
     * followed by the interstitial hook tagged Main_Collage.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.builder().setPhotoCount(9).setPreviewEnabled(false).setShowCamera(false).start(MainActivity.this);
            AdUtils.showhome_interads(MainActivity.this, "Main_Collage");
        }
    });
    /**
     * Counterpart of settingsLauncher for the creations tile. A RESULT_OK return from settings
     * opens MyCreationActivity and then the interstitial hook.
     */
    private final ActivityResultLauncher<Intent> settingsLauncherCreation = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Creation_click");
        }
    });
    /**
     * Handles the answer to the media permission request. The branches mirror
     * getRequiredPermissions: full image and video access on Android 13 and up, partial
     * user-selected access on Android 14 and up, or the read and write pair on older versions. If
     * any branch passes, the collage picker opens; if none does, settingDialog offers the settings
     * screen. Example on Android 14: the user allows only selected photos, so both full-access
     * keys are false but READ_MEDIA_VISUAL_USER_SELECTED is true, and the picker still opens.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
        if (Boolean.TRUE.equals(isGranted.get("android.permission.READ_MEDIA_IMAGES")) && Boolean.TRUE.equals(isGranted.get("android.permission.READ_MEDIA_VIDEO"))) {
            com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.builder().setPhotoCount(9).setPreviewEnabled(false).setShowCamera(false).start(MainActivity.this);
            AdUtils.showhome_interads(MainActivity.this, "Main_Collage");
        } else if (Boolean.TRUE.equals(isGranted.get("android.permission.READ_MEDIA_VISUAL_USER_SELECTED"))) {
            com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.builder().setPhotoCount(9).setPreviewEnabled(false).setShowCamera(false).start(MainActivity.this);
            AdUtils.showhome_interads(MainActivity.this, "Main_Collage");
        } else if (Boolean.TRUE.equals(isGranted.get("android.permission.READ_EXTERNAL_STORAGE")) && Boolean.TRUE.equals(isGranted.get("android.permission.WRITE_EXTERNAL_STORAGE"))) {
            com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.builder().setPhotoCount(9).setPreviewEnabled(false).setShowCamera(false).start(MainActivity.this);
            AdUtils.showhome_interads(MainActivity.this, "Main_Collage");
        } else {
            settingDialog();
        }
    });
    /**
     * Same three-way grant check as requestPermissionLauncher, but success opens
     * MyCreationActivity and denial leads to settingDialogCreation.
     */
    private final ActivityResultLauncher<String[]> requestPermissionCreation = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
        if (Boolean.TRUE.equals(isGranted.get("android.permission.READ_MEDIA_IMAGES")) && Boolean.TRUE.equals(isGranted.get("android.permission.READ_MEDIA_VIDEO"))) {
            startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Creation_click");
        } else if (Boolean.TRUE.equals(isGranted.get("android.permission.READ_MEDIA_VISUAL_USER_SELECTED"))) {
            startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Creation_click");
        } else if (Boolean.TRUE.equals(isGranted.get("android.permission.READ_EXTERNAL_STORAGE")) && Boolean.TRUE.equals(isGranted.get("android.permission.WRITE_EXTERNAL_STORAGE"))) {
            startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Creation_click");
        } else {
            settingDialogCreation();
        }
    });
    /**
     * Exit sheet shown by onBackPressed. It is built in showBottomSheetDialog during onCreate,
     * which therefore has to run before back can be pressed.
     */
    BottomSheetDialog bottomSheetDialog;
    HomeEffectAdapter categoryVideoListAdapter;
    private ConsentInformation consentInformation;
    /**
     * Second bottom sheet, built in dialogandclicks around the tapexit view. Any key event on it
     * closes the whole task.
     */
    BottomSheetDialog dialog;
    View dialogView;
    MainFrameAdapter frameAdapter;
    /**
     * Backing list for the first horizontal list. Each successful fetchEffectsList call appends
     * the response items and builds a new HomeEffectAdapter over this list, so items from earlier
     * successful calls stay in it.
     */
    public final ArrayList<EffectClass1.Datas.Datass> updatelistiem = new ArrayList<>();
    /**
     * Backing list for the second horizontal list, filled the same way by fetchEffectsList2 and
     * shown through MainFrameAdapter.
     */
    public final ArrayList<StoryClass.Datas.Datass> updatelistiem2 = new ArrayList<>();
    /**
     * Native ad shown in the exit sheet. showExitnativeAds destroys the previous one when a new
     * one arrives, and onDestroy destroys the last one held.
     */
    NativeAd mNativeAd;
    ProgressBar mypb;
    ProgressBar mypb2;
    Fragment settingsFragment;
    RecyclerView recyclerView;
    RecyclerView recyclerView2;
    Dialog servererrorDialog;
    SharedPreferences sharedPreferences;
    InstallStateUpdatedListener stateUpdatedListener;
    String storageValue;
    /**
     * Native ad in the top small slot, held and released the same way by load_smallBanner and
     * onDestroy.
     */
    NativeAd topsmallnativeAd;
    /**
     * Created anew by every UpdateApp call, so the listener, the update checks and the snackbar's
     * install action all use whichever manager was made last.
     */
    AppUpdateManager updateManager;
    /**
     * Guards that keep each list to one request in flight. fetchEffectsList and fetchEffectsList2
     * set them before queuing and clear them in their callbacks.
     */
    boolean isFetching = false;
    boolean isFetching2 = false;

    /**
     * Makes MobileAds.initialize run at most once per activity instance, even though
     * requestConsents can reach initializeMobileAdsSdk twice: once from its direct check and once
     * from the consent form callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Shows a non-cancelable dialog whose button opens the Play Store listing of the given
     * package. The button does not dismiss the dialog, so it is still there when the user comes
     * back. onCreate uses it when the app is not marked live and SplashActivity holds an update
     * package.
     */
    private void ShowDialog(final String packageName) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Dialog);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        // Copies the window's current attributes so that only width, height and gravity change:
        // full width, content height, centered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        ((TextView) dialog.findViewById(R.id.txtUpdateTitle)).setText("Update " + getString(R.string.app_name) + "?");
        ((TextView) dialog.findViewById(R.id.txtUpdateTitleDesc)).setText(getString(R.string.app_name) + " " + getString(R.string.update_desc));
        // Builds an ACTION_VIEW intent for the store listing of packageName, passed in by onCreate
        // from SplashActivity.updatePackage.
        dialog.findViewById(R.id.btnUpdate).setOnClickListener(view -> MainActivity.this.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Blocking prompt shown after the user cancels an update when the stored update type is 1.
     * Cancel finishes this activity; update restarts the flow through UpdateApp. Back cannot close
     * it because it is non-cancelable.
     */
    private void showRequiredUpdateDialog() {
        Dialog upadeDialog = new Dialog(this);
        upadeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        upadeDialog.setContentView(R.layout.dialog_required_update);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(upadeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        // Finishing first and then dismissing closes this screen even though the dialog refuses to
        // be cancelled.
        upadeDialog.findViewById(R.id.btnRequiredCancel).setOnClickListener(view -> {
            finish();
            upadeDialog.dismiss();
        });
        upadeDialog.findViewById(R.id.btnRequiredUpdate).setOnClickListener(view -> {
            UpdateApp();
            upadeDialog.dismiss();
        });
        upadeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        upadeDialog.getWindow().setAttributes(lp);
        upadeDialog.setCancelable(false);
        upadeDialog.show();
    }

    /**
     * Creates the update manager and registers the install listener before checking, so progress
     * from the check that follows is reported. A stored update type of 0 picks the flexible flow,
     * and any other value picks the immediate flow.
     */
    public void UpdateApp() {
        this.updateManager = AppUpdateManagerFactory.create(this);
        this.stateUpdatedListener = installState -> {
            // DOWNLOADED: a flexible download is finished and waits for the user to confirm the
            // install. After INSTALLED the listener is dropped.
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                MainActivity.this.popupSnackBarForCompleteUpdate();
            } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                MainActivity.this.removeInstallStateUpdateListener();
            }
        };
        this.updateManager.registerListener(this.stateUpdatedListener);
        if (AdPreferences.getupdated_type(this) == 0) {
            checkUpdateFlexible();
        } else {
            checkUpdateImmediate();
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * active network counts as offline.
     */
    public boolean NetworkChecking() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Asks Play for update info asynchronously. Only a success listener is attached, so a failed
     * query does nothing.
     */
    private void checkUpdateFlexible() {
        this.updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // If no update is offered but one was already downloaded earlier, the install prompt
            // is shown again.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                MainActivity.this.startUpdateFlow(appUpdateInfo, AppUpdateType.FLEXIBLE);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                MainActivity.this.popupSnackBarForCompleteUpdate();
            }
        });
    }

    /**
     * Immediate-type counterpart of checkUpdateFlexible. Its outcome comes back to
     * onActivityResult in the same way.
     */
    private void checkUpdateImmediate() {
        this.updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // The same check for the immediate update type.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                MainActivity.this.startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                MainActivity.this.popupSnackBarForCompleteUpdate();
            }
        });
    }

    /**
     * Request code 123 is the value onActivityResult checks to react to the user's choice. A
     * failed launch is only logged and leaves no prompt on screen.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo, int updateType) {
        try {
            this.updateManager.startUpdateFlowForResult(appUpdateInfo, updateType, this, 123);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers a call made before UpdateApp has created the manager.
     */
    private void removeInstallStateUpdateListener() {
        if (this.updateManager != null) {
            this.updateManager.unregisterListener(this.stateUpdatedListener);
        }
    }

    private void popupSnackBarForCompleteUpdate() {
        // LENGTH_INDEFINITE keeps the prompt until acted on. It needs the view
        // with id drawer_layout in the current layout.
        Snackbar.make(findViewById(R.id.drawer_layout), "New app is ready!", Snackbar.LENGTH_INDEFINITE).setAction("Install", view -> {
            // completeUpdate asks Play to install the downloaded update, which restarts the app.
            if (MainActivity.this.updateManager != null) {
                MainActivity.this.updateManager.completeUpdate();
            }
        }).setActionTextColor(getResources().getColor(R.color.white)).show();
    }

    public void initialize() {
        retrofit2.converter.gson.GsonConverterFactory.create();
    }

    /**
     * Start-up housekeeping, run last in onCreate. It trims the cache when external storage is
     * low, makes sure an app-named folder exists on external storage, and builds the tapexit
     * bottom sheet.
     */
    private void dialogandclicks() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSizeLong = statFs.getBlockSizeLong();
            long availableBlocksLong = statFs.getAvailableBlocksLong();
            // Free bytes are block size times available blocks, and dividing by 1048576 gives
            // whole mebibytes. Example: 20000 free blocks of 4096 bytes give 81,920,000 bytes,
            // which is 78 MiB; that is below 100, so SettingsFragment.trimCache runs.
            long freeBytes = blockSizeLong * availableBlocksLong;
            if ((freeBytes / 1048576) < 100) {
                SettingsFragment.trimCache(this);
            }
        } catch (Exception e) {
            // A failure while reading storage stats is only logged, and start-up continues without
            // trimming.
            e.printStackTrace();
        }
        try {
            // Folder named after the app at the root of external storage. Errors are swallowed, so
            // a failed creation does not stop start-up.
            File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ignored) {
        }
        Utils.getExternalDirectoryPath();

        this.dialogView = getLayoutInflater().inflate(R.layout.bottomsheet_dialog, null);

        TextView dTvYes = this.dialogView.findViewById(R.id.tapexit);

        // Tapping the tapexit view closes the sheet and finishes every activity in this task.
        dTvYes.setOnClickListener(view -> {
            MainActivity.this.dialog.dismiss();
            MainActivity.this.finishAffinity();
        });
        this.dialog = new BottomSheetDialog(MainActivity.this);
        this.dialog.setContentView(MainActivity.this.dialogView);
        // Any key event on this sheet, including a key release, dismisses it and closes the task.
        // Returning false lets the dialog handle the event further.
        this.dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            dialogInterface.dismiss();
            MainActivity.this.finishAffinity();
            return false;
        });
    }

    /**
     * Static forwarder to the private exit promotional filler on the given activity. The exit ad's
     * failure path calls it.
     */
    public static void populateCrossNativeAdViewExit(MainActivity mainActivity, RelativeLayout relative_exit) {
        mainActivity.populateUnified_CrossNativeAdViewExit(relative_exit);
    }

    private void findviewbyid() {
        // Assigns the static settings container that onBackPressed and the settings button rely
        // on.
        fragment = findViewById(R.id.fragment);
        this.sharedPreferences = getSharedPreferences("Collage", Context.MODE_PRIVATE);
        findViewById(R.id.img_Gallery).setOnClickListener(v -> {
            // Each tile tap bumps the static AdPreferences.ads_click counter before it navigates.
            // The tile then calls AdUtils.showhome_interads with a tag naming the tile.
            AdPreferences.ads_click++;
            startActivity(new Intent(MainActivity.this, CategoriesActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Bday_Video");
        });
        findViewById(R.id.Cake).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            // frameListType is 2 for the cake tile and 1 for the frame tile. Both tiles open
            // EditingFrameActivity.
            AppFlags.frameListType = 2;
            startActivity(new Intent(MainActivity.this, EditingFrameActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Bday_Cake");
        });
        findViewById(R.id.img_card).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            startActivity(new Intent(MainActivity.this, EditingCardActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Bday_Card");
        });
        // Collage needs media access. With every required permission already granted, the picker
        // opens at once; otherwise requestPermissions asks and requestPermissionLauncher continues
        // from the answer. pickerButton is set to 9 first, matching the photo count.
        findViewById(R.id.img_collage).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            AppFlags.pickerButton = 9;
            if (hasRequiredPermissions()) {
                com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.builder().setPhotoCount(9).setPreviewEnabled(false).setShowCamera(false).start(MainActivity.this);
                AdUtils.showhome_interads(MainActivity.this, "Main_Collage");
                return;
            }
            requestPermissions();
        });
        findViewById(R.id.quote).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            startActivity(new Intent(MainActivity.this, QuotesActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Bday_quotes");
        });
        findViewById(R.id.age_calculator).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            startActivity(new Intent(MainActivity.this, AgeCalculatActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Age_Calc");
        });
        findViewById(R.id.img_Gallery2).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            startActivity(new Intent(MainActivity.this, CategoriesActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Bvideo_seeAll_click");
        });
        findViewById(R.id.frame).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            AppFlags.frameListType = 1;
            startActivity(new Intent(MainActivity.this, EditingFrameActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Bframe_seeAll_click");
        });
        findViewById(R.id.plusvideos).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            startActivity(new Intent(MainActivity.this, CategoriesActivity.class));
            AdUtils.showhome_interads(MainActivity.this, "Main_Plusvideo_click");
        });
        // Creations pass through the same permission gate, with requestPermissionCreation as the
        // fallback.
        findViewById(R.id.img_creation).setOnClickListener(v -> {
            AdPreferences.ads_click++;
            if (hasRequiredPermissions()) {
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                AdUtils.showhome_interads(MainActivity.this, "Main_Creation_click");
                return;
            }
            requestPermissionCreation();
        });
        // Shows the settings container and places a fresh SettingsFragment in it on every tap,
        // added to the back stack. onBackPressed later hides the container rather than popping the
        // stack.
        findViewById(R.id.setting).setOnClickListener(view -> {
            MainActivity.fragment.setVisibility(View.VISIBLE);
            MainActivity.this.settingsFragment = new SettingsFragment();
            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, MainActivity.this.settingsFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        });
    }

    /**
     * Picks the permission set by platform level. Android 14 and up adds partial user-selected
     * access to images and video, Android 13 asks for images and video only, and older versions
     * ask for external storage read and write. Both launchers and hasRequiredPermissions use this
     * list, so their checks stay in step.
     */
    private List<String> getRequiredPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"};
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        return Arrays.asList(permissions);
    }

    /**
     * Returns true only when every listed permission is granted. On Android 14 with partial access
     * only, the full image and video grants are missing, so this returns false. The request
     * launcher then runs again, and its callback accepts the user-selected grant.
     */
    private boolean hasRequiredPermissions() {
        for (String permission : this.getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The launcher takes an array, so the list is converted. The answer arrives in
     * requestPermissionLauncher.
     */
    private void requestPermissions() {
        if (this.requestPermissionLauncher != null) {
            List<String> storagePermissions = getRequiredPermissions();
            this.requestPermissionLauncher.launch(storagePermissions.toArray(new String[0]));
        }
    }

    /**
     * Same conversion, with the answer routed to requestPermissionCreation.
     */
    private void requestPermissionCreation() {
        if (this.requestPermissionCreation != null) {
            List<String> storagePermissions = getRequiredPermissions();
            this.requestPermissionCreation.launch(storagePermissions.toArray(new String[0]));
        }
    }

    /**
     * Binds both lists and their spinners before any fetch touches them. onCreate calls this
     * before fetchEffectsList, which depends on recyclerView and mypb being set. The second list
     * starts loading here.
     */
    private void init() {
        recyclerView = findViewById(R.id.Frame_Grid);
        mypb = findViewById(R.id.mypb);
        recyclerView2 = findViewById(R.id.Frame_Grid2);
        mypb2 = findViewById(R.id.mypb2);

        fetchEffectsList2();
    }

    /**
     * Shows the first list again. setProgressView below hides it while the spinner runs; the
     * second list has its own pair of helpers.
     */
    public void hiderProgressView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void setProgressView() {
        recyclerView.setVisibility(View.GONE);
    }

    public void fetchEffectsList() {
        if (NetworkUtils.isConnectingToInternet(MainActivity.this)) {

            // The flag is set before the request is queued, so a second call while the request is
            // in flight does nothing. It is cleared on failure and on any status response.
            if (!this.isFetching) {
                mypb.setVisibility(View.VISIBLE);
                setProgressView();
                this.isFetching = true;
                // Requests the first list with the auth key and the fixed arguments 0 and 1.
                // Retrofit on Android delivers the callbacks on the main thread, so the views are
                // updated directly.
                VideoStatusClient.getClient().create(VideoStatusService.class).getvideosList(AuthConfig.AuthKey, 0, 1).enqueue(new Callback<EffectClass1>() {
                    @Override
                    public void onFailure(Call<EffectClass1> call, Throwable t) {
                        // A transport failure only clears the flag. The spinner stays visible and
                        // the list stays hidden until a later call succeeds.
                        isFetching = false;
                        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<EffectClass1> call, Response<EffectClass1> response) {
                        try {
                            // Success needs HTTP 200, a successful response and a true status in
                            // the body. A null body makes the status check throw; the catch only
                            // logs it, and isFetching stays true, so later calls return without
                            // fetching.
                            if (response.code() == 200 && response.body().isStatus() && response.isSuccessful()) {
                                hiderProgressView();
                                isFetching = false;
                                mypb.setVisibility(View.GONE);
                                if (recyclerView.getVisibility() == View.GONE)
                                    recyclerView.setVisibility(View.VISIBLE);
                                // Appends rather than replaces, then binds a new adapter and a
                                // horizontal layout manager each time.
                                updatelistiem.addAll(response.body().getData().getDatass());
                                categoryVideoListAdapter = new HomeEffectAdapter(MainActivity.this, updatelistiem);
                                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
                                recyclerView.setAdapter(categoryVideoListAdapter);
                                mypb.setVisibility(View.GONE);

                            } else {
                                // Any other outcome clears the flag, hides the spinner and shows
                                // the list again, still holding whatever it had before.
                                isFetching = false;
                                mypb.setVisibility(View.GONE);
                                hiderProgressView();
                                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // Offline case: hides the list and shows a non-cancelable no-internet dialog whose
            // panel retries. If the device is still offline, the retry builds another dialog.
            recyclerView.setVisibility(View.GONE);
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.dialog_ll).setOnClickListener(v -> {
                dialog.dismiss();
                MainActivity.this.fetchEffectsList();
            });
            dialog.show();
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                // Back closes the dialog without retrying, and other keys are passed
                // on.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                dialog1.dismiss();
                return true;
            });
        }
    }

    public void hiderProgressView2() {
        recyclerView2.setVisibility(View.VISIBLE);
    }

    public void setProgressView2() {
        recyclerView2.setVisibility(View.GONE);
    }

    public void fetchEffectsList2() {
        if (NetworkUtils.isConnectingToInternet(MainActivity.this)) {
            // Same single-request guard as the first list, using isFetching2.
            if (!this.isFetching2) {
                mypb2.setVisibility(View.VISIBLE);
                setProgressView2();
                this.isFetching2 = true;
                // Second list: story items requested with the arguments 5 and 1.
                VideoStatusClient.getClient().create(VideoStatusService.class).getStoryList(AuthConfig.AuthKey, 5, 1).enqueue(new Callback<StoryClass>() {
                    @Override
                    public void onFailure(Call<StoryClass> call, Throwable t) {
                        isFetching2 = false;
                        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<StoryClass> call, Response<StoryClass> response) {
                        try {
                            // Same success rule as the first list, appending to updatelistiem2 and
                            // binding a new MainFrameAdapter.
                            if (response.code() == 200 && response.body().isStatus() && response.isSuccessful()) {
                                hiderProgressView2();
                                isFetching2 = false;
                                mypb2.setVisibility(View.GONE);
                                if (recyclerView2.getVisibility() == View.GONE)
                                    recyclerView2.setVisibility(View.VISIBLE);
                                updatelistiem2.addAll(response.body().getData().getDatass());
                                frameAdapter = new MainFrameAdapter(MainActivity.this, updatelistiem2);
                                recyclerView2.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
                                recyclerView2.setAdapter(frameAdapter);
                            } else {
                                isFetching2 = false;
                                mypb2.setVisibility(View.GONE);
                                hiderProgressView2();
                                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Unlike the first list, an exception here is also reported to the
                            // user with a toast.
                            e.printStackTrace();
                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // Offline handling matches fetchEffectsList: a non-cancelable dialog that retries this
            // list and closes with back.
            recyclerView2.setVisibility(View.GONE);
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.dialog_ll).setOnClickListener(v -> {
                dialog.dismiss();
                MainActivity.this.fetchEffectsList2();
            });
            dialog.show();
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                dialog1.dismiss();
                return true;
            });
        }
    }

    /**
     * Walks SplashActivity.adsdata for an enabled Main_screen_banner entry and paces it with
     * AdPreferences.main_banner_fre. The counter rises on each call. While it is at or under the
     * entry's frequency a banner loads; the first call past it resets the counter to 0 without
     * loading. Example with frequency 2: load, load, skip, load, load, skip.
     */
    private void load_bannerAd() {
        adMobView = findViewById(R.id.adMobView);
        if (AdPreferences.getads_show(MainActivity.this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("Main_screen_banner") && SplashActivity.adsdata.get(i).getEnableAds()) {
                    AdPreferences.main_banner_fre++;
                    if (AdPreferences.main_banner_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                        // ad_units builds an adaptive AdView from the entry's id and adds it to
                        // the holder before loading. A load failure falls back to the promotional
                        // banner only when the entry's adfailed value is cross_promotion.
                        if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {

                            AdRequest adRequest = new AdRequest.Builder().build();

                            adView = new AdView(this);
                            AdSize adSize = getAdSize();
                            adView.setAdSize(adSize);
                            adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                            adMobView.addView(adView);
                            adView.loadAd(adRequest);
                            // The loop index is copied into a final local because the listener
                            // runs later and reads the same entry.
                            int finalI = i;
                            adView.setAdListener(new AdListener() {

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);

                                    if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                        crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                    }
                                }
                            });
                        } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {

                            crossAd(SplashActivity.adsdata.get(i).getIdAds());

                        }
                    } else if (AdPreferences.main_banner_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                        AdPreferences.main_banner_fre = 0;
                    }
                }
            }
        }
    }

    /**
     * Builds the promotional banner from the banner_ad layout. Glide loads its image from the
     * stored media URL, and a tap opens the stored call-to-action URL. An AdView with the given id
     * is also built and loaded into the adView field, but only the promotional banner is added to
     * adMobView.
     */
    public void crossAd(String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        RelativeLayout crossBanner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView promotion_pic = crossBanner.findViewById(R.id.ad_media);
        Glide.with(MainActivity.this).load(AdPreferences.getbanner_ad_media(MainActivity.this)).into(promotion_pic);
        promotion_pic.setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(MainActivity.this)));
            startActivity(intent);
        });
        adMobView.addView(crossBanner);
    }

    /**
     * Back first closes the settings container if it is showing; otherwise it opens the exit
     * sheet. super.onBackPressed is not called, so back alone never finishes the activity, and
     * leaving goes through the exit sheet's button.
     */
    @Override
    public void onBackPressed() {
        if (fragment.getVisibility() == View.VISIBLE) {
            fragment.setVisibility(View.GONE);
            return;
        }
        this.bottomSheetDialog.show();

    }

    private void initializeMobileAdsSdk() {
        // getAndSet flips the flag and returns its old value, so only the first caller sees false
        // and runs initialize.
        if (!isMobileAdsInitializeCalled.getAndSet(true)) {
            MobileAds.initialize(this);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate. The insets listener then pads the root by
        // the system bar sizes and consumes the insets, so child views are not padded a second
        // time.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ConstraintLayout rootLayout = findViewById(R.id.drawer_layout);

        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // Applies the stored language code as the default locale and updates the resources'
        // configuration, so strings loaded afterwards come from that language.
        Locale myLocale = new Locale(AdPreferences.getlanguage_code(MainActivity.this));
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = getResources().getConfiguration();
        config.setLocale(myLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        config.setLayoutDirection(myLocale);
        // Consent is requested first, but the banner and native loads below do not wait for its
        // result.
        requestConsents();

        AdPreferences.setisfirstmain(MainActivity.this, true);
        // Order matters here. init must come before fetchEffectsList, findviewbyid before any tile
        // tap, and showBottomSheetDialog before any back press.
        load_smallBanner(findViewById(R.id.frmlay));
        load_bannerAd();
        init();
        initialize();
        findviewbyid();
        setPrefStorage();
        showBottomSheetDialog();
        // When the app is marked live and an update is flagged, the in-app update flow runs. When
        // the app is not live, SplashActivity's update package, if set, gets the store dialog
        // instead.
        if (AdPreferences.getapp_live_status(MainActivity.this)) {
            if (AdPreferences.getupdated_status(MainActivity.this)) {
                UpdateApp();
            }
        } else if (SplashActivity.updatePackage != null) {
            ShowDialog(SplashActivity.updatePackage);
        }
        // The first list loads only when online. Otherwise a dialog waits, and its try-again
        // button does nothing until NetworkChecking reports a connection.
        if (NetworkChecking()) {
            fetchEffectsList();
        } else {
            servererrorDialog = new Dialog(this);
            servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            servererrorDialog.setContentView(R.layout.dialog_keyerror);
            servererrorDialog.findViewById(R.id.tryagain).setOnClickListener(view -> {
                if (NetworkChecking()) {
                    servererrorDialog.dismiss();
                    fetchEffectsList();
                }
            });
            servererrorDialog.show();
        }

        dialogandclicks();
    }

    /**
     * Makes sure the gm key in pref_BirthdayVM holds a value. When the key is absent, getString
     * returns its supplied default, so "0" is written and read back and storageValue ends up set.
     */
    private void setPrefStorage() {
        share_pref = getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        this.storageValue = share_pref.getString("gm", "");
        if (this.storageValue.equals("")) {
            SharedPreferences.Editor editor = share_pref.edit();
            editor.putString("gm", "0");
            editor.apply();
            this.storageValue = share_pref.getString("gm", "");
        }

    }

    /**
     * Uses the same name match and frequency pacing as load_bannerAd, for the Main_small_native
     * entry and the Main_snative_fre counter. The null-safe comparisons skip entries whose name or
     * enabled flag is null, and an entry with an empty ad id loads nothing.
     */
    public void load_smallBanner(FrameLayout native_ad) {
        if (AdPreferences.getads_show(MainActivity.this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (Objects.equals(SplashActivity.adsdata.get(i).getAdsName(), "Main_small_native") &&
                        Boolean.TRUE.equals(SplashActivity.adsdata.get(i).getEnableAds()) ) {
                    AdPreferences.Main_snative_fre++;
                    if (AdPreferences.Main_snative_fre <= SplashActivity.adsdata.get(i).getFrequency()) {
                        if (!SplashActivity.adsdata.get(i).getIdAds().equals("")) {
                            try {
                                AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, SplashActivity.adsdata.get(i).getIdAds());
                                int finalI = i;
                                builder.forNativeAd(nativeAd -> {
                                    try {
                                        // The previous small native ad is destroyed before the new
                                        // one replaces it, so only one is held at a time.
                                        if (topsmallnativeAd != null) {
                                            topsmallnativeAd.destroy();

                                        }
                                        topsmallnativeAd = nativeAd;

                                        // ad_units fills the SDK layout with the loaded ad.
                                        // cross_promotion ignores the loaded ad's content and
                                        // fills a promotional layout from stored values.
                                        if ("ad_units".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                            NativeAdView adview = (NativeAdView) getLayoutInflater().inflate(R.layout.small_native_main, null);
                                            populateUnifiedNativeAdView(nativeAd, adview);

                                            // Clearing the slot before adding keeps a single ad
                                            // view in it across reloads.
                                            native_ad.removeAllViews();
                                            native_ad.addView(adview);

                                        } else if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {

                                            RelativeLayout cross_adView = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.small_native_cross_main, null);

                                            populateUnified_CrossNativeAdView(cross_adView);

                                            native_ad.removeAllViews();
                                            native_ad.addView(cross_adView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                                AdLoader adLoader = builder.withAdListener(new AdListener() {

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        super.onAdFailedToLoad(adError);

                                        // card_viewsticker is shown on both load and failure. On
                                        // failure, the promotional layout is used only when the
                                        // entry's adfailed value is cross_promotion.
                                        findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {

                                            RelativeLayout cross_adView = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.small_native_cross_main, null);

                                            populateUnified_CrossNativeAdView(cross_adView);

                                            native_ad.removeAllViews();
                                            native_ad.addView(cross_adView);
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();

                                        findViewById(R.id.card_viewsticker).setVisibility(View.VISIBLE);

                                    }
                                }).build();
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adLoader.loadAd(adRequest);
                            } catch (Resources.NotFoundException e) {

                                e.printStackTrace();
                            }
                        }
                    } else if (AdPreferences.Main_snative_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                        AdPreferences.Main_snative_fre = 0;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static container so it no longer points at this destroyed activity's views,
        // then releases both native ads.
        fragment = null;
        if (topsmallnativeAd != null) {
            topsmallnativeAd.destroy();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            try {

                AppFlags.frameListType = 1;
                startActivity(new Intent(MainActivity.this, EditingFrameActivity.class));

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.trylater), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            AdUtils.showhome_interads(MainActivity.this, "Main_Bframe_seeAll_click");
        } else if (requestCode == 110) {
            startActivity(new Intent(MainActivity.this, CategoriesActivity.class));
        } else if (requestCode == 120) {
            startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
        } else if (requestCode == 130) {

            AppFlags.pickerButton = 9;
            com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.builder().setPhotoCount(9).setPreviewEnabled(false).setShowCamera(false).start(this);
            AdUtils.showhome_interads(MainActivity.this, "Main_Collage");
        } else if (requestCode != 140) {
            if (requestCode == 150) {
                try {

                    AppFlags.frameListType = 2;
                    startActivity(new Intent(MainActivity.this, EditingFrameActivity.class));

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.trylater), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                AdUtils.showhome_interads(MainActivity.this, "Main_Bday_Cake");
            }
        } else {
            try {
                startActivity(new Intent(MainActivity.this, EditingCardActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdUtils.showhome_interads(MainActivity.this, "Main_Bday_Card");
        }
    }

    /**
     * Offers the app's system details screen after a denial. The return comes back to
     * settingsLauncher, which opens the picker on RESULT_OK. The package name is written out as a
     * literal.
     */
    public void settingDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.need_permission).setMessage(R.string.this_app_needs_permission).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).setPositiveButton(R.string.go_setting, (dialog, which) -> {
            dialog.dismiss();
            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            settingsIntent.setData(Uri.fromParts("package", "com.dravotor.birthdayvideomaker", null));
            MainActivity.this.settingsLauncher.launch(settingsIntent);
        }).show();
    }

    /**
     * Same dialog for the creations tile, answered by settingsLauncherCreation.
     */
    public void settingDialogCreation() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.need_permission).setMessage(R.string.this_app_needs_permission).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).setPositiveButton(R.string.go_setting, (dialog, which) -> {
            dialog.dismiss();
            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            settingsIntent.setData(Uri.fromParts("package", "com.dravotor.birthdayvideomaker", null));
            MainActivity.this.settingsLauncherCreation.launch(settingsIntent);
        }).show();
    }

    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner. Example: 1080 px at density 2.75 gives 392.7, cast to 392 dp.
     */
    public AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful pick from the gallery picker opens the frame editor.
        if (requestCode == com.dravotor.birthdayvideomaker.Main_gallery.picker.ImagePicker.REQUEST_CODE && resultCode == RESULT_OK) {
            startActivity(new Intent(MainActivity.this, EditingFrameActivity.class));
        }

        // Reacts to the update flow. A cancel with stored type 1 forces showRequiredUpdateDialog;
        // a cancel with any other type just shows a toast. OK means the update is proceeding. Any
        // other result shows a toast and checks again, using the same type split as UpdateApp.
        if (requestCode == 123) {
            if (resultCode == RESULT_CANCELED) {
                if (AdPreferences.getupdated_type(MainActivity.this) == 1) {
                    showRequiredUpdateDialog();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Update cancel", Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update running in the background please wait!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed!", Toast.LENGTH_LONG).show();
                if (AdPreferences.getupdated_type(this) == 0) {
                    checkUpdateFlexible();
                } else {
                    checkUpdateImmediate();
                }
            }
        }
    }

    /**
     * Built during onCreate so that the exit native ad starts loading early and is ready when back
     * opens the sheet.
     */
    private void showBottomSheetDialog() {
        this.bottomSheetDialog = new BottomSheetDialog(this);
        this.bottomSheetDialog.setContentView(R.layout.exit_activity);
        TextView exit = this.bottomSheetDialog.findViewById(R.id.exit);
        ImageView exit_ad = this.bottomSheetDialog.findViewById(R.id.appCompatImageView);
        showExitnativeAds(this.bottomSheetDialog.findViewById(R.id.fl_adplaceholder), exit_ad);
        // The exit button sets isAdShow on the shared app-open manager before finishing every
        // activity in the task.
        exit.setOnClickListener(view -> {
            MyAppActivity.appOpenManager.isAdShow = true;
            finishAffinity();
        });
    }

    /**
     * Asks the User Messaging Platform for the current consent. On success, the consent form is
     * shown if required, and once it closes the ads SDK is initialized if allowed. Errors are only
     * logged.
     */
    private void requestConsents() {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(this);
        this.consentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(), () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(MainActivity.this, formError -> {
            if (formError != null) {
                Log.w("TAG", String.format("%s: %s", new Object[]{Integer.valueOf(formError.getErrorCode()), formError.getMessage()}));
            }
            if (MainActivity.this.consentInformation.canRequestAds()) {
                MainActivity.this.initializeMobileAdsSdk();
            }
        }), requestConsentError -> Log.w("TAG", String.format("%s: %s", new Object[]{Integer.valueOf(requestConsentError.getErrorCode()), requestConsentError.getMessage()})));
        // This direct check uses consent stored from an earlier session, so a returning user's SDK
        // starts without waiting for the update above.
        if (this.consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    /**
     * Loads the exit-sheet native ad for an enabled Exit_Native entry, paced by
     * AdPreferences.Exit_Native like the other slots. The placeholder image is hidden once the
     * request ends, whether the ad loaded or failed.
     */
    public void showExitnativeAds(FrameLayout frameLayout, ImageView appCompatImageView) {
        if (AdPreferences.getads_show(MainActivity.this)) {
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("Exit_Native") && SplashActivity.adsdata.get(i).getEnableAds()) {
                    AdPreferences.Exit_Native++;
                    if (AdPreferences.Exit_Native <= SplashActivity.adsdata.get(i).getFrequency()) {
                        try {
                            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.adsdata.get(i).getIdAds());
                            int finalI = i;
                            // Destroys the last exit ad before keeping the new one. The layout
                            // used follows the entry's publisher value.
                            builder.forNativeAd(nativeAd -> {
                                if (mNativeAd != null) {
                                    mNativeAd.destroy();

                                }
                                mNativeAd = nativeAd;

                                if ("ad_units".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {
                                    NativeAdView adView = (NativeAdView) LayoutInflater.from(MainActivity.this).inflate(R.layout.nativead_main, null);
                                    populateUnifiedNativeAdViewExit(nativeAd, adView);
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(adView);

                                } else if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getPublishers())) {

                                    RelativeLayout adView = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.nativead_main_cross, null);

                                    populateUnified_CrossNativeAdViewExit(adView);

                                    frameLayout.removeAllViews();
                                    frameLayout.addView(adView);
                                }
                            });
                            AdLoader adLoader = builder.withAdListener(new AdListener() {

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);

                                    // On failure the placeholder image is hidden, and a
                                    // promotional layout is shown only if adfailed is
                                    // cross_promotion; otherwise the frame keeps whatever it held.
                                    appCompatImageView.setVisibility(View.GONE);
                                    if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {

                                        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.nativead_main_cross, null);

                                        populateCrossNativeAdViewExit(MainActivity.this, adView);

                                        frameLayout.removeAllViews();
                                        frameLayout.addView(adView);
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    appCompatImageView.setVisibility(View.GONE);
                                    // A loaded ad makes the frame visible.
                                    frameLayout.setVisibility(View.VISIBLE);

                                }
                            }).build();
                            AdRequest adRequest = new AdRequest.Builder().build();

                            adLoader.loadAd(adRequest);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    } else if (AdPreferences.Exit_Native > SplashActivity.adsdata.get(i).getFrequency()) {
                        AdPreferences.Exit_Native = 0;
                    }
                }
            }
        }
    }

    /**
     * Registers each asset view with the NativeAdView before setNativeAd, so the SDK can attribute
     * clicks and impressions to them. A missing body or call-to-action hides its view but keeps
     * the space; a missing icon removes it from the layout.
     */
    private static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        View headlineView = adView.getHeadlineView();
        // requireNonNull throws if the inflated layout lacks one of these ids.
        Objects.requireNonNull(headlineView);
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            View bodyView = adView.getBodyView();
            Objects.requireNonNull(bodyView);
            bodyView.setVisibility(View.INVISIBLE);
        } else {
            View bodyView = adView.getBodyView();
            Objects.requireNonNull(bodyView);
            bodyView.setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            View callToActionView = adView.getCallToActionView();
            Objects.requireNonNull(callToActionView);
            callToActionView.setVisibility(View.INVISIBLE);
        } else {
            View callToActionView = adView.getCallToActionView();
            Objects.requireNonNull(callToActionView);
            callToActionView.setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            View iconView = adView.getIconView();
            Objects.requireNonNull(iconView);
            iconView.setVisibility(View.GONE);
        } else {
            View iconView = adView.getIconView();
            Objects.requireNonNull(iconView);
            ((AppCompatImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Exit-sheet version that also registers a media view. The body is set without a null check,
     * and TextView shows a null text as empty.
     */
    private void populateUnifiedNativeAdViewExit(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        TextView headLine = adView.findViewById(R.id.ad_headline);
        adView.setHeadlineView(headLine);
        TextView body = adView.findViewById(R.id.ad_body);
        adView.setBodyView(body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        adView.setCallToActionView(callToAction);
        ImageView promotion_logo = adView.findViewById(R.id.ad_app_icon);
        adView.setIconView(promotion_logo);
        headLine.setText(nativeAd.getHeadline());
        if (nativeAd.getCallToAction() == null) {
            callToAction.setVisibility(View.INVISIBLE);
        } else {
            callToAction.setVisibility(View.VISIBLE);
            callToAction.setText(nativeAd.getCallToAction());
        }
        body.setText(nativeAd.getBody());
        if (nativeAd.getIcon() == null) {
            promotion_logo.setVisibility(View.GONE);
        } else {
            promotion_logo.setImageDrawable(nativeAd.getIcon().getDrawable());
            promotion_logo.setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Fills a promotional layout from values stored in AdPreferences, with no ad request. Glide
     * loads the icon, the info strip opens the info URL, and a tap anywhere on native_layout opens
     * the call-to-action URL.
     */
    public void populateUnified_CrossNativeAdView(RelativeLayout adView) {
        ImageView promotion_logo = adView.findViewById(R.id.ad_app_icon);
        Glide.with(MainActivity.this).load(AdPreferences.getnative_ad_app_icon(MainActivity.this)).into(promotion_logo);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView headLine = adView.findViewById(R.id.ad_headline);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        LinearLayout information = adView.findViewById(R.id.information_ad);
        body.setText(AdPreferences.getnative_ad_body(MainActivity.this));
        headLine.setText(AdPreferences.getnative_ad_headline(MainActivity.this));
        callToAction.setText(AdPreferences.getnative_ad_call_to_action(MainActivity.this));
        information.setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getnative_info_url(MainActivity.this)));
            startActivity(intent);
        });
        adView.findViewById(R.id.native_layout).setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(MainActivity.this)));
            startActivity(intent);
        });
    }

    /**
     * Exit-sheet promotional variant. It adds the media image and uses mainlayout as the tap
     * target for the call-to-action URL.
     */
    private void populateUnified_CrossNativeAdViewExit(RelativeLayout adView) {

        ImageView promotion_pic = adView.findViewById(R.id.ad_media);
        Glide.with(MainActivity.this).load(AdPreferences.getnative_ad_media(MainActivity.this)).into(promotion_pic);
        ImageView promotion_logo = adView.findViewById(R.id.ad_app_icon);
        Glide.with(MainActivity.this).load(AdPreferences.getnative_ad_app_icon(MainActivity.this)).into(promotion_logo);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView headLine = adView.findViewById(R.id.ad_headline);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        body.setText(AdPreferences.getnative_ad_body(MainActivity.this));
        headLine.setText(AdPreferences.getnative_ad_headline(MainActivity.this));
        callToAction.setText(AdPreferences.getnative_ad_call_to_action(MainActivity.this));
        adView.findViewById(R.id.information_ad).setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getnative_info_url(MainActivity.this)));
            startActivity(intent);
        });
        adView.findViewById(R.id.mainlayout).setOnClickListener(view -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(AdPreferences.getnative_ad_call_to_action_url(MainActivity.this)));
            startActivity(intent);
        });
    }

    /**
     * Opens the feedback screen.
     */
    public void feedback() {

        MainActivity.this.startActivity(new Intent(MainActivity.this, FeedbackActivity.class));

    }
}
