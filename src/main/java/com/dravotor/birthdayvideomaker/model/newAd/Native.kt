/*
 * Carries seven required mutable strings, the most fields of these ad shapes: icon, body,
 * headline, action text and URL, media and info URL.
 */
package com.dravotor.birthdayvideomaker.model.newAd

data class Native(
    var ad_app_icon: String,
    var ad_body: String,
    var ad_call_to_action: String,
    var ad_call_to_action_url: String,
    var ad_headline: String,
    var ad_media: String,
    var info_url: String
)
