/*
 * Holds a banner's media string and its call-to-action URL, both non-null.
 */
package com.dravotor.birthdayvideomaker.model.ADsModel

data class Banner(
    var ad_call_to_action_url: String,
    var ad_media: String
)
