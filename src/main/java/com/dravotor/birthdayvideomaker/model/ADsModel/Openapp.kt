/*
 * Groups five mutable ad strings; none has a default, so construction needs all.
 */
package com.dravotor.birthdayvideomaker.model.ADsModel

data class Openapp(
    var ad_app_icon: String,
    var ad_call_to_action: String,
    var ad_call_to_action_url: String,
    var ad_headline: String,
    var ad_media: String
)
