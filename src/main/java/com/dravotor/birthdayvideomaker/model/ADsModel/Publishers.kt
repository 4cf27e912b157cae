/*
 * Pairs an AdUnit list, empty by default, with a required CrossPromotion.
 */
package com.dravotor.birthdayvideomaker.model.ADsModel

data class Publishers(
    var ad_units: MutableList<AdUnit> = mutableListOf(),
    var cross_promotion: CrossPromotion
)
