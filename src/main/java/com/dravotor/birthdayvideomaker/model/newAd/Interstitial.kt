/*
 * Carries Banner's two ad strings plus a headline and info URL, all required.
 */
package com.dravotor.birthdayvideomaker.model.newAd

data class Interstitial(
    var ad_call_to_action_url: String,
    var ad_headline: String,
    var ad_media: String,
    var info_url: String
)
