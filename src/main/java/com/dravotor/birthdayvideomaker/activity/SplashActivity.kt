/*
 * Shows a splash spinner while loading ad and app-update settings from Firebase Remote Config,
 * then sends the user on to the next screen. onCreate draws the spinner, sets a zero minimum fetch
 * interval and calls fetchADsData. After a successful fetch, the JSON under "Birthday_Video_Maker"
 * is parsed with Gson, stored through AdPreferences and copied into the shared adsdata list, an
 * interstitial is preloaded, and openadload decides whether an app-open ad or OpenApp_Ad comes
 * first. A failed fetch goes straight to launcherActivity. A real-time update listener later
 * refreshes the same stored values and adsdata without navigating.
 */
package com.dravotor.birthdayvideomaker.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dravotor.birthdayvideomaker.CrossPromotion.OpenApp_Ad
import com.dravotor.birthdayvideomaker.MyAppActivity
import com.dravotor.birthdayvideomaker.R
import com.dravotor.birthdayvideomaker.model.newAd.AdsData
import com.dravotor.birthdayvideomaker.model.newAd.newAdsModel
import com.dravotor.birthdayvideomaker.util.AdPreferences
import com.dravotor.birthdayvideomaker.util.AdUtils
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class SplashActivity : Activity() {
    /**
     * Null until onCreate assigns it; fetchADsData dereferences it with !!, so that method must
     * only run after onCreate has set it.
     */
    var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    /**
     * Holds the ad from a successful load so it can be shown. Both failure callbacks reset it to
     * null.
     */
    private var appOpenAd: AppOpenAd? = null

    companion object{
        @JvmField
        var updateType = 0
        @JvmField
        var updatePackage: String? = null
        @JvmField
        var liveStatus: Boolean = true
        @JvmField
        var updateStatus: Boolean = true
        /**
         * Rebuilt in place with clear and add rather than reassigned, so any holder of this list
         * reference sees the new entries.
         */
        @JvmField
        var adsdata: ArrayList<AdsData> = ArrayList()
    }

    /**
     * Acts only on adsdata entries named "splash_open_app". An enabled entry either loads an AdMob
     * app-open ad ("ad_units") or opens OpenApp_Ad ("cross_promotion"). A disabled entry, no such
     * entry, or ads_show being false, goes straight to launcherActivity.
     */
    private fun openadload() {
        // The flag comes from the preference that fetchADsData saved just before calling this
        // method.
        if (AdPreferences.getads_show(this)) {
            try {
                // The loop does not stop at the first match, so each entry named "splash_open_app"
                // is acted on.
                for (i in adsdata.indices) {
                    if (adsdata[i].adsName == "splash_open_app") {
                        if (adsdata[i].enableAds) {
                            if ("ad_units" == adsdata[i].publishers) {
                                // The load is asynchronous: navigation happens later from the
                                // callbacks below, not from this loop.
                                AppOpenAd.load(
                                    this,
                                    adsdata[i].idAds,
                                    AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback(){
                                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                            appOpenAd = null
                                            // Clears the on-screen flag so the next step starts
                                            // from a state where no app-open ad is showing.
                                            MyAppActivity.appOpenManager.isAdShow = false

                                            // After a failed load, "cross_promotion" opens the
                                            // house ad and any other value goes straight on.
                                            if (adsdata[i].adfailed=="cross_promotion"){
                                                startActivity(Intent(this@SplashActivity, OpenApp_Ad::class.java))
                                            }else{
                                                launcherActivity()
                                            }
                                        }

                                        // This path sets isAdShow to true. Dismissal and show
                                        // failure both set it back to false before moving on.
                                        override fun onAdLoaded(ad: AppOpenAd) {
                                            appOpenAd=ad
                                            appOpenAd?.show(this@SplashActivity)
                                            MyAppActivity.appOpenManager.isAdShow = true

                                            ad.fullScreenContentCallback = object :
                                                FullScreenContentCallback() {

                                                // The normal exit after the user closes the ad: the
                                                // flag is cleared and the next screen opens.
                                                override fun onAdDismissedFullScreenContent() {
                                                    MyAppActivity.appOpenManager.isAdShow = false
                                                    launcherActivity()
                                                }

                                                // A loaded ad that cannot be displayed takes the
                                                // same onward path as a dismissed one.
                                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                    super.onAdFailedToShowFullScreenContent(adError)
                                                    appOpenAd = null
                                                    MyAppActivity.appOpenManager.isAdShow = false
                                                    launcherActivity()
                                                }
                                            }

                                        }

                                    })
                            } else if ("cross_promotion" == adsdata[i].publishers) {
                                // The house ad screen is opened here, and launcherActivity is not
                                // called on this branch.
                                startActivity(Intent(this, OpenApp_Ad::class.java))
                            }
                        } else {
                            // An entry that is present but disabled skips ads and continues
                            // immediately.
                            launcherActivity()
                        }
                    }
                }
                // Covers a list with no matching entry, including an empty list. For example, if
                // adsdata holds only a "banner" entry, the loop above does nothing and this check
                // opens the next screen.
                if (adsdata.none { it.adsName == "splash_open_app" }) {
                    launcherActivity()
                }
            } catch (e: Exception) {
                // An exception is only printed, and this catch does not open any further screen.
                e.printStackTrace()
            }
        } else {
            launcherActivity()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setAnimation() {
        // The layout is built in code: a spinner anchored bottom-centre of a RelativeLayout that
        // becomes the whole content view.
        val layout = RelativeLayout(this)
        val progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleLarge)
        val progressDrawable = CircularProgressDrawable(this)
        // Replaces the default spinner drawing with a circular drawable tinted with the app's
        // black colour resource.
        progressDrawable.setColorSchemeColors(resources.getColor(R.color.black))
        progressBar.indeterminateDrawable = progressDrawable
        // LayoutParams take raw pixels, so the spinner is 80 by 80 px whatever the screen density.
        val params =
            RelativeLayout.LayoutParams(
                80,
                80
            )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Lifts the spinner 50 px above the bottom edge.
        params.setMargins(0, 0, 0, 50)
        layout.addView(progressBar, params)
        setContentView(layout)
    }

    fun fetchADsData() {
        // With the zero interval set in onCreate, each call asks the server again. The completion
        // listener runs on the main thread, so the later startActivity calls are made from there.
        mFirebaseRemoteConfig!!.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val gson = Gson()
                // Gson maps the JSON string onto newAdsModel. The nested native, banner,
                // interstitial and openapp objects are then dereferenced directly.
                val dataModel =
                    gson.fromJson(mFirebaseRemoteConfig!!.getString("Birthday_Video_Maker"),newAdsModel::class.java)
                AdPreferences.setInterstitialConfig(this, dataModel.interAds)
                AdPreferences.sethomeScreenAds(this,dataModel.home_screen_ads)
                AdPreferences.setAdsCount(this,dataModel.user_click_counter)
                AdPreferences.setapp_live_status(this, dataModel.app_live_status)
                AdPreferences.setnew_package(this,dataModel.new_package)
                // Also kept in the static field so other code can read the new package name
                // without going through preferences.
                updatePackage = dataModel.new_package
                AdPreferences.setupdated_status(this, dataModel.updated_status)
                AdPreferences.setupdated_type(this, dataModel.updated_type)
                AdPreferences.setads_show(this,dataModel.ads_show)

                AdPreferences.setnative_ad_app_icon(this,dataModel.native.ad_app_icon)
                AdPreferences.setnative_ad_body(this,dataModel.native.ad_body)
                AdPreferences.setnative_ad_headline(this,dataModel.native.ad_headline)
                AdPreferences.setnative_ad_call_to_action_url(this,dataModel.native.ad_call_to_action_url)
                AdPreferences.setnative_ad_media(this,dataModel.native.ad_media)
                AdPreferences.setnative_ad_call_to_action(this,dataModel.native.ad_call_to_action)
                AdPreferences.setnative_info_url(this,dataModel.native.info_url)

                AdPreferences.setbanner_ad_media(this,dataModel.banner.ad_media)
                AdPreferences.setbanner_ad_call_to_action_url(this,dataModel.banner.ad_call_to_action_url)
                AdPreferences.setinter_ad_media(this,dataModel.interstitial.ad_media)
                AdPreferences.setinter_ad_call_to_action_url(this,dataModel.interstitial.ad_call_to_action_url)
                AdPreferences.setinter_info_url(this,dataModel.interstitial.info_url)
                AdPreferences.setinter_ad_headline(this,dataModel.interstitial.ad_headline)
                AdPreferences.setopen_ad_media(this,dataModel.openapp.ad_media)
                AdPreferences.setopen_ad_app_icon(this,dataModel.openapp.ad_app_icon)
                AdPreferences.setopen_ad_headline(this,dataModel.openapp.ad_headline)
                AdPreferences.setopen_info_url(this,dataModel.openapp.info_url)
                AdPreferences.setopen_ad_call_to_action_url(this,dataModel.openapp.ad_call_to_action_url)

                // Each remote entry is copied field by field into a fresh AdsData object,
                // replacing whatever the previous fetch left in the list.
                adsdata.clear()
                for (i in dataModel.ads_data.indices) {
                    val adsData = AdsData()
                    adsData.adsName = dataModel.ads_data[i].adsName
                    adsData.adsType = dataModel.ads_data[i].adsType
                    adsData.idAds = dataModel.ads_data[i].idAds
                    adsData.frequency = dataModel.ads_data[i].frequency
                    adsData.enableAds = dataModel.ads_data[i].enableAds
                    adsData.adfailed = dataModel.ads_data[i].adfailed
                    adsData.publishers = dataModel.ads_data[i].publishers
                    adsdata.add(adsData)
                }
                // Starts preloading an interstitial before the splash decision, so it can be ready
                // later in the app.
                AdUtils.interstitialLoadAds(this)
                // openadload runs only after a successful fetch and activate, so it sees the
                // freshly built adsdata and stored ads_show flag. A failed fetch goes straight on.
                openadload()
            } else {
                // A failed fetch or activate skips every ad step and keeps the previously stored
                // preferences.
                launcherActivity()
            }
        }
        // Registered on every call whatever the fetch result. It keeps listening for server-side
        // changes after the first fetch completes.
        mFirebaseRemoteConfig!!.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onError(error: FirebaseRemoteConfigException) {
                Log.w("TAG", "Config update error with code: " + error.code, error)
            }

            override fun onUpdate(configUpdate: ConfigUpdate) {
                // Reacts only when the app's own key is among the changed keys. Other keys are
                // ignored.
                if (configUpdate.updatedKeys.contains("Birthday_Video_Maker")) {
                    val gson = Gson()
                    val dataModel =
                        gson.fromJson(mFirebaseRemoteConfig!!.getString("Birthday_Video_Maker"), newAdsModel::class.java)

                    // Repeats the preference writes from the fetch path, but does not set
                    // updatePackage and does not navigate.
                    AdPreferences.setInterstitialConfig(this@SplashActivity, dataModel.interAds)
                    AdPreferences.sethomeScreenAds(this@SplashActivity, dataModel.home_screen_ads)
                    AdPreferences.setAdsCount(this@SplashActivity, dataModel.user_click_counter)
                    AdPreferences.setapp_live_status(this@SplashActivity, dataModel.app_live_status)
                    AdPreferences.setnew_package(this@SplashActivity,dataModel.new_package)
                    AdPreferences.setupdated_status(this@SplashActivity, dataModel.updated_status)
                    AdPreferences.setupdated_type(this@SplashActivity, dataModel.updated_type)
                    AdPreferences.setads_show(this@SplashActivity,dataModel.ads_show)

                    AdPreferences.setnative_ad_app_icon(this@SplashActivity,dataModel.native.ad_app_icon)
                    AdPreferences.setnative_ad_body(this@SplashActivity,dataModel.native.ad_body)
                    AdPreferences.setnative_ad_headline(this@SplashActivity,dataModel.native.ad_headline)
                    AdPreferences.setnative_ad_call_to_action_url(this@SplashActivity,dataModel.native.ad_call_to_action_url)
                    AdPreferences.setnative_ad_media(this@SplashActivity,dataModel.native.ad_media)
                    AdPreferences.setnative_ad_call_to_action(this@SplashActivity,dataModel.native.ad_call_to_action)
                    AdPreferences.setnative_info_url(this@SplashActivity,dataModel.native.info_url)

                    AdPreferences.setbanner_ad_media(this@SplashActivity,dataModel.banner.ad_media)
                    AdPreferences.setbanner_ad_call_to_action_url(this@SplashActivity,dataModel.banner.ad_call_to_action_url)
                    AdPreferences.setinter_ad_media(this@SplashActivity,dataModel.interstitial.ad_media)
                    AdPreferences.setinter_ad_call_to_action_url(this@SplashActivity,dataModel.interstitial.ad_call_to_action_url)
                    AdPreferences.setinter_info_url(this@SplashActivity,dataModel.interstitial.info_url)
                    AdPreferences.setinter_ad_headline(this@SplashActivity,dataModel.interstitial.ad_headline)
                    AdPreferences.setopen_ad_media(this@SplashActivity,dataModel.openapp.ad_media)
                    AdPreferences.setopen_ad_app_icon(this@SplashActivity,dataModel.openapp.ad_app_icon)
                    AdPreferences.setopen_ad_headline(this@SplashActivity,dataModel.openapp.ad_headline)
                    AdPreferences.setopen_info_url(this@SplashActivity,dataModel.openapp.info_url)
                    AdPreferences.setopen_ad_call_to_action_url(this@SplashActivity,dataModel.openapp.ad_call_to_action_url)

                    // Refreshes the shared list in place so later readers of adsdata see the
                    // updated ad settings.
                    adsdata.clear()
                    for (i in dataModel.ads_data.indices) {
                        val adsData = AdsData()
                        adsData.adsName = dataModel.ads_data[i].adsName
                        adsData.adsType = dataModel.ads_data[i].adsType
                        adsData.idAds = dataModel.ads_data[i].idAds
                        adsData.frequency = dataModel.ads_data[i].frequency
                        adsData.enableAds = dataModel.ads_data[i].enableAds
                        adsData.adfailed = dataModel.ads_data[i].adfailed
                        adsData.publishers = dataModel.ads_data[i].publishers
                        adsdata.add(adsData)
                    }
                }
            }
        })
    }

    fun launcherActivity() {
        // Reset on every route out of the splash, so it also undoes the true value set when an
        // app-open ad loads.
        MyAppActivity.appOpenManager.isAdShow = false

        Log.e("TAG", "launcherActivity:1 " + AdPreferences.getisfirsttime(this))
        // When the stored flag is true, the saved language is applied and MainActivity opens;
        // otherwise the language picker opens.
        if (AdPreferences.getisfirsttime(this)) {
            val language = AdPreferences.getlanguage_code(this)
            // For example, a stored code "fr" gives Locale("fr"), which becomes the JVM default
            // and this activity's resource locale.
            val locale = Locale(language)
            Locale.setDefault(locale)

            val config = Configuration()
            config.locale = locale
            // Pushes the new locale into this activity's resources, so locale-dependent lookups
            // from here on use it.
            resources.updateConfiguration(config, resources.displayMetrics)
            // The splash activity is not finished here, so it stays on the back stack behind the
            // next screen.
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        } else {
            startActivity(Intent(this@SplashActivity, LanguageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The SDK initialisation runs on an IO-dispatcher coroutine, so it does not block
        // onCreate.
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@SplashActivity)
        }


        // onCreate already runs on the UI thread, so this executes the layout setup immediately.
        runOnUiThread { setAnimation() }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build()
        mFirebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)

        // This starts the chain that ends in openadload or launcherActivity.
        fetchADsData()
    }
}
