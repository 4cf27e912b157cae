/*
 * Keeps ad settings and first-run flags in two private SharedPreferences files through static
 * getter and setter pairs, and holds per-screen counters as static ints that live only in memory.
 * Each accessor opens the named file from the Context it is given on every call. A missing key
 * makes a getter return a fixed default: false, 0 or the empty string. Each setter writes through
 * an editor and apply(), which updates the in-memory copy at once and writes to disk in the
 * background. "pref_BirthdayVM" holds the ad switches, the click threshold, the interstitial unit
 * id and the creative fields for banner, interstitial, native and open ads, while "is_firstTime"
 * holds the first-run flags and a language code.
 */
package com.dravotor.birthdayvideomaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    /**
     * Reassigned by every accessor that works on "pref_BirthdayVM", so it points at whatever was
     * opened last; the "is_firstTime" accessors read and write that file directly and never touch
     * this field.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Static, so each new AdPreferences instance overwrites the Activity stored by the one before.
     */
    private static Activity context;
    /**
     * In-memory click counter that AdUtils compares against getAdscount; it starts at 0 on each
     * process start, and AdUtils sets it back to 0 every time it shows an interstitial or launches
     * the cross-promotion screen.
     */
    public static int ads_click = 0;
    /**
     * Per-screen counters kept only in memory; like every int field here they start at 0 and are
     * not persisted, so a process restart resets them.
     */
    public static int PhotoPicker_NativeB_fre = 0;
    public static int EditFrame_NativeB_fre = 0;
    public static int EditFrameList_NativeB_fre = 0;
    public static int EditCard_NativeB_fre = 0;
    public static int EditCardList_NativeB_fre = 0;
    public static int EditCollage_NativeB_fre = 0;
    public static int CreateVideo_NativeB_fre = 0;
    public static int Main_snative_fre = 0;
    public static int language_snative_fre = 0;
    public static int QuoteCat_sNative_fre = 0;
    public static int Quotes_sNative_fre = 0;
    public static int CropImage_NativeB_fre = 0;
    public static int PreImage_sNative_fre = 0;
    public static int Text_sNative_fre = 0;
    public static int AgeCal_sNative_fre = 0;
    public static int main_banner_fre = 0;

    /**
     * More per-screen counters with the same rules as the group above: static, in memory only,
     * zero on start.
     */
    public static int Viewimage_NativeB_fre = 0;
    public static int Creation_NativeB_fre = 0;
    public static int PreVideo_NativeB_fre = 0;
    public static int Bvideo_nativeB_fre = 0;
    public static int Sticker_NativeB_fre = 0;
    public static int DelShare_NativeB_fre = 0;
    public static int Permission_NativeB_fre = 0;
    public static int MPhotoPicker_NativeB_fre = 0;
    public static int PlayVideo_NativeB_fre = 0;

    /**
     * Static int that starts at 0 and is held only in memory, like the counters above.
     */
    public static int Exit_Native = 0;

    /**
     * Only records the Activity in the static field; all the accessors are static and take their
     * own Context, so none of them need an instance.
     */
    public AdPreferences(Activity context) {
        AdPreferences.context = context;
    }

    /**
     * Returns the click threshold used by AdUtils. With no stored value it returns 0, so the check
     * ads_click >= 0 passes on every call and every eligible placement shows.
     */
    public static int getAdscount(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("AdsCount", 0);
    }

    /**
     * Because apply() updates the in-memory map at once, a getAdscount call right after this sees
     * the new value even before the disk write has finished.
     */
    public static void setAdsCount(Context c, int adsCount) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("AdsCount", adsCount);
        editor.apply();
    }

    /**
     * Master switch checked first by every AdUtils method; it defaults to false, so nothing is
     * loaded or shown until true has been stored.
     */
    public static boolean getads_show(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ads_show", false);
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so passing null throws a NullPointerException
     * instead of storing anything.
     */
    public static void setads_show(Context c, Boolean ads_show) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ads_show", ads_show);
        editor.apply();
    }


    /**
     * Returns a boxed Boolean, but because the default is false it is never null.
     */
    public static Boolean getapp_live_status(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("app_live_status", false);
    }

    /**
     * A null argument throws a NullPointerException during unboxing, as with the other Boolean
     * setters.
     */
    public static void setapp_live_status(Context c, Boolean app_live_status) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("app_live_status", app_live_status);
        editor.apply();
    }


    /**
     * Empty string when unset; callers must treat "" as no URL rather than expect null.
     */
    public static String getbanner_ad_call_to_action_url(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("banner_ad_call_to_action_url", "");
    }

    /**
     * Stores the string as given, null included, under the same key the getter reads.
     */
    public static void setbanner_ad_call_to_action_url(Context c, String banner_ad_call_to_action_url) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("banner_ad_call_to_action_url", banner_ad_call_to_action_url);
        editor.apply();
    }

    /**
     * Returns "" until setbanner_ad_media has stored a value.
     */
    public static String getbanner_ad_media(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("banner_ad_media", "");
    }

    public static void setbanner_ad_media(Context c, String banner_ad_media) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("banner_ad_media", banner_ad_media);
        editor.apply();
    }


    /**
     * Interstitial creative fields: each getter returns "" when its key has never been written.
     */
    public static String getinter_ad_call_to_action_url(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("inter_ad_call_to_action_url", "");
    }

    public static void setinter_ad_call_to_action_url(Context c, String inter_ad_call_to_action_url) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("inter_ad_call_to_action_url", inter_ad_call_to_action_url);
        editor.apply();
    }

    /**
     * Reads the same key that setinter_ad_headline writes.
     */
    public static String getinter_ad_headline(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("inter_ad_headline", "");
    }

    public static void setinter_ad_headline(Context c, String inter_ad_headline) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("inter_ad_headline", inter_ad_headline);
        editor.apply();
    }

    /**
     * The key here is "interstitial_ad_media", not the method name, and setinter_ad_media writes
     * the same key, so the pair still round-trips.
     */
    public static String getinter_ad_media(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("interstitial_ad_media", "");
    }

    /**
     * Must keep the "interstitial_ad_media" key in step with getinter_ad_media, or saved values
     * will no longer be read back.
     */
    public static void setinter_ad_media(Context c, String inter_ad_media) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("interstitial_ad_media", inter_ad_media);
        editor.apply();
    }

    /**
     * Home-screen flag used by AdUtils.showhome_interads. While it is true the click counter is
     * bypassed. It is cleared after a loaded interstitial is shown or the cross-promotion screen
     * is launched for a "cross_promotion" entry.
     */
    public static boolean gethomescreenAds(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("homeScreen_ads", false);
    }

    /**
     * Also called by AdUtils with false to use up the flag; a null argument throws a
     * NullPointerException on unboxing.
     */
    public static void sethomeScreenAds(Context c, Boolean homeScreenAds) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("homeScreen_ads", homeScreenAds);
        editor.apply();
    }

    /**
     * AdUtils passes this string as the ad unit id to InterstitialAd.load; when nothing is stored,
     * the empty string is passed.
     */
    public static String getInterstitialConfig(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("interstitialconfig", "");
    }

    /**
     * Stores the ad unit id that the next interstitialLoadAds call will request.
     */
    public static void setInterstitialConfig(Context c, String inter_config) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("interstitialconfig", inter_config);
        editor.apply();
    }

    /**
     * Returns "" when no interstitial info URL has been stored.
     */
    public static String getinter_info_url(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("inter_info_url", "");
    }

    public static void setinter_info_url(Context c, String inter_info_url) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("inter_info_url", inter_info_url);
        editor.apply();
    }


    /**
     * Native ad creative fields, each defaulting to "" when its key is absent.
     */
    public static String getnative_ad_app_icon(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("native_ad_app_icon", "");
    }

    public static void setnative_ad_app_icon(Context c, String native_ad_app_icon) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("native_ad_app_icon", native_ad_app_icon);
        editor.apply();
    }

    /**
     * Reads the native ad body text; "" if never set.
     */
    public static String getnative_ad_body(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("native_ad_body", "");
    }

    public static void setnative_ad_body(Context c, String native_ad_body) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("native_ad_body", native_ad_body);
        editor.apply();
    }

    /**
     * Call-to-action label; the separate _url accessors below hold the target address.
     */
    public static String getnative_ad_call_to_action(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("native_ad_call_to_action", "");
    }

    public static void setnative_ad_call_to_action(Context c, String native_ad_call_to_action) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("native_ad_call_to_action", native_ad_call_to_action);
        editor.apply();
    }

    /**
     * Call-to-action target kept under a key distinct from the label above, so the two never
     * overwrite each other.
     */
    public static String getnative_ad_call_to_action_url(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("native_ad_call_to_action_url", "");
    }

    public static void setnative_ad_call_to_action_url(Context c, String native_ad_call_to_action_url) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("native_ad_call_to_action_url", native_ad_call_to_action_url);
        editor.apply();
    }

    /**
     * Native headline text; "" when unset.
     */
    public static String getnative_ad_headline(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("native_ad_headline", "");
    }

    public static void setnative_ad_headline(Context c, String native_ad_headline) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("native_ad_headline", native_ad_headline);
        editor.apply();
    }

    /**
     * Native media value stored as a plain string; "" when unset.
     */
    public static String getnative_ad_media(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("native_ad_media", "");
    }

    public static void setnative_ad_media(Context c, String native_ad_media) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("native_ad_media", native_ad_media);
        editor.apply();
    }

    /**
     * Native info URL; "" when unset.
     */
    public static String getnative_info_url(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("native_info_url", "");
    }

    public static void setnative_info_url(Context c, String native_info_url) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("native_info_url", native_info_url);
        editor.apply();
    }

    /**
     * Returns "" when no package string has been stored.
     */
    public static String getnew_package(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("new_package", "");
    }

    public static void setnew_package(Context c, String new_package) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("new_package", new_package);
        editor.apply();
    }

    /**
     * Open ad creative fields follow the same pattern: one key each in "pref_BirthdayVM", "" by
     * default.
     */
    public static String getopen_ad_app_icon(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("open_ad_app_icon", "");
    }

    public static void setopen_ad_app_icon(Context c, String open_ad_app_icon) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("open_ad_app_icon", open_ad_app_icon);
        editor.apply();
    }

    /**
     * Open ad call-to-action target; "" when unset.
     */
    public static String getopen_ad_call_to_action_url(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("open_ad_call_to_action_url", "");
    }

    public static void setopen_ad_call_to_action_url(Context c, String open_ad_call_to_action_url) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("open_ad_call_to_action_url", open_ad_call_to_action_url);
        editor.apply();
    }

    /**
     * Open ad headline; "" when unset.
     */
    public static String getopen_ad_headline(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("open_ad_headline", "");
    }

    public static void setopen_ad_headline(Context c, String open_ad_headline) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("open_ad_headline", open_ad_headline);
        editor.apply();
    }

    /**
     * Open ad media value; "" when unset.
     */
    public static String getopen_ad_media(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("open_ad_media", "");
    }

    public static void setopen_ad_media(Context c, String open_ad_media) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("open_ad_media", open_ad_media);
        editor.apply();
    }

    /**
     * Open ad info URL; "" when unset.
     */
    public static String getopen_info_url(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("open_info_url", "");
    }

    public static void setopen_info_url(Context c, String open_info_url) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("open_info_url", open_info_url);
        editor.apply();
    }

    /**
     * Reads from the separate "is_firstTime" file rather than "pref_BirthdayVM". It defaults to
     * false, so a fresh install reports false until setisfirsttime stores true.
     */
    public static boolean getisfirsttime(Context c) {

        return c.getSharedPreferences("is_firstTime", Context.MODE_PRIVATE).getBoolean("isfirst", false);
    }

    /**
     * Writes to "is_firstTime" without going through the shared static field, so the field keeps
     * pointing at "pref_BirthdayVM".
     */
    public static void setisfirsttime(Context c, boolean status) {

        SharedPreferences.Editor editor = c.getSharedPreferences("is_firstTime", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isfirst", status);

        editor.apply();
    }

    /**
     * Uses the same "is_firstTime" file as getisfirsttime but its own key, so the two flags are
     * independent.
     */
    public static boolean getisfirstmain(Context c) {

        return c.getSharedPreferences("is_firstTime", Context.MODE_PRIVATE).getBoolean("isfirstmain", false);
    }

    /**
     * Stores only "isfirstmain"; "isfirst" in the same file is left as it is.
     */
    public static void setisfirstmain(Context c, boolean status) {

        SharedPreferences.Editor editor = c.getSharedPreferences("is_firstTime", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isfirstmain", status);

        editor.apply();
    }

    /**
     * Reads "language_code" from the "is_firstTime" file, not from "pref_BirthdayVM"; it returns
     * "" when no code is stored.
     */
    public static String getlanguage_code(Context c) {
        return c.getSharedPreferences("is_firstTime", Context.MODE_PRIVATE).getString("language_code", "");
    }



    /**
     * Boxed Boolean that is never null thanks to the false default.
     */
    public static Boolean getupdated_status(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("updated_status", false);
    }

    public static void setupdated_status(Context c, Boolean updated_status) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("updated_status", updated_status);
        editor.apply();
    }

    /**
     * Returns 0 when no type is stored, so 0 is indistinguishable from an explicit 0.
     */
    public static int getupdated_type(Context c) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("updated_type", 0);
    }

    /**
     * Stores the int under "updated_type"; commit() writes synchronously on the calling thread,
     * and its boolean result is not checked.
     */
    public static void setupdated_type(Context c, int updated_type) {
        sharedPreferences = c.getSharedPreferences("pref_BirthdayVM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("updated_type", updated_type);
        editor.apply();
        editor.commit();
    }

}
