/*
 * Plain holder for six strings describing a native ad's content, each stored and returned exactly
 * as given. All fields start null, and the setters do no checks or parsing, so every value stays a
 * raw string that a consumer must interpret itself. No method depends on another, so the fields
 * can be set in any order.
 */
package com.dravotor.birthdayvideomaker.model.ADsModel;

public final class Native {
    private String ad_app_icon;
    private String ad_body;
    private String ad_call_to_action;
    private String ad_call_to_action_url;
    private String ad_headline;
    private String ad_media;

    public final String getAd_app_icon() {
        return this.ad_app_icon;
    }

    public final String getAd_body() {
        return this.ad_body;
    }

    public final String getAd_call_to_action() {
        return this.ad_call_to_action;
    }

    public final String getAd_call_to_action_url() {
        return this.ad_call_to_action_url;
    }

    public final String getAd_headline() {
        return this.ad_headline;
    }

    public final String getAd_media() {
        return this.ad_media;
    }

    public final void setAd_app_icon(String ad_app_icon) {
        this.ad_app_icon = ad_app_icon;
    }

    public final void setAd_body(String ad_body) {
        this.ad_body = ad_body;
    }

    public final void setAd_call_to_action(String ad_call_to_action) {
        this.ad_call_to_action = ad_call_to_action;
    }

    /**
     * Stored unchanged; an empty or malformed value is not rejected at this point.
     */
    public final void setAd_call_to_action_url(String ad_call_to_action_url) {
        this.ad_call_to_action_url = ad_call_to_action_url;
    }

    public final void setAd_headline(String ad_headline) {
        this.ad_headline = ad_headline;
    }

    public final void setAd_media(String ad_media) {
        this.ad_media = ad_media;
    }
}
