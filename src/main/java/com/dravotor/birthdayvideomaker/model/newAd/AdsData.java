/*
 * Mutable record for one configured ad placement: name, type, enabled flag, frequency, id,
 * publisher and a fallback value. The picker's banner code reads entries through these same
 * getters. It matches adsName against a placement key, uses frequency as a show cap, and compares
 * publishers and adfailed with "ad_units" or "cross_promotion". All strings start empty, so those
 * equals checks never see null unless a setter stores one.
 */
package com.dravotor.birthdayvideomaker.model.newAd;

public final class AdsData {
    private String adfailed = "";
    private String adsName = "";
    private String adsType = "";
    private boolean enableAds;
    private int frequency;
    private String idAds = "";
    private String publishers = "";

    public final String getAdfailed() {
        return this.adfailed;
    }

    public final String getAdsName() {
        return this.adsName;
    }

    public final String getAdsType() {
        return this.adsType;
    }

    public final boolean getEnableAds() {
        return this.enableAds;
    }

    public final int getFrequency() {
        return this.frequency;
    }

    public final String getIdAds() {
        return this.idAds;
    }

    public final String getPublishers() {
        return this.publishers;
    }

    public final void setAdfailed(String adfailed) {
        this.adfailed = adfailed;
    }

    public final void setAdsName(String adsName) {
        this.adsName = adsName;
    }

    public final void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public final void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public final void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public final void setIdAds(String idAds) {
        this.idAds = idAds;
    }

    public final void setPublishers(String publishers) {
        this.publishers = publishers;
    }
}
