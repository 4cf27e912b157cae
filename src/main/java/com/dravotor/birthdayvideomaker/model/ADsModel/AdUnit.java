/*
 * Mutable holder for one ad slot's settings: a name, a type, an on/off flag, an integer frequency
 * and an id. Setters store values as given with no checks. The three strings start as empty
 * strings and frequency as 0, so a fresh instance reads as disabled with no id.
 */
package com.dravotor.birthdayvideomaker.model.ADsModel;

public final class AdUnit {
    private String adsName = "";
    private String adsType = "";
    private boolean enableAds;
    private int frequency;
    private String idAds = "";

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

    /**
     * Null is accepted and stored here, replacing the empty-string default.
     */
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
}
