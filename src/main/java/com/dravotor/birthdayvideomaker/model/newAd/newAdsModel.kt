/*
 * Gathers ad settings into one mutable data class: show and status flags, publisher identity,
 * counters, version fields, plus nested Banner, Interstitial, Native and Openapp settings and a
 * list of AdsData entries.
 */
package com.dravotor.birthdayvideomaker.model.newAd

data class newAdsModel(
    var ads_data: List<AdsData>,
    var ads_show: Boolean,
    var app_id: String,
    var app_live_status: Boolean,
    var banner: Banner,
    var home_screen_ads: Boolean,
    var interAds: String,
    var interstitial: Interstitial,
    var native: Native,
    var new_package: String,
    var openapp: Openapp,
    var publisher_id: Int,
    var publisher_name: String,
    var total_ad_show: Int,
    var updated_status: Boolean,
    var updated_type: Int,
    var user_click_counter: Int,
    var version_code: Int
)
