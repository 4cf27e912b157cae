/*
 * Groups native, banner, interstitial and open-app ad data with a list of cross ads.
 */
package com.dravotor.birthdayvideomaker.model.ADsModel

data class CrossPromotion(
    var native: Native,
    var banner: Banner,
    var cross_ads: List<CrossAd>,
    var interstitial: Interstitial,
    var openapp: Openapp
)
