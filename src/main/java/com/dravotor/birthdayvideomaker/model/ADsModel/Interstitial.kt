/*
 * Holds an interstitial ad's headline, media, call-to-action text and its URL.
 */
package com.dravotor.birthdayvideomaker.model.ADsModel

data class Interstitial(
    var ad_call_to_action: String,
    var ad_call_to_action_url: String,
    var ad_headline: String,
    var ad_media: String
)
