/*
 * Holds two required mutable strings: an ad's media and its action URL.
 */
package com.dravotor.birthdayvideomaker.model.newAd

data class Banner(
    var ad_call_to_action_url: String,
    var ad_media: String
)
