/*
 * Retrofit endpoint declarations for category lists, paged listings of videos, images, story
 * cards, cards and stickers, feedback, and video activity reports. Paths are relative, so each
 * resolves against the base URL of whichever Retrofit instance creates the service. Listing calls
 * send category_id as a form field and page as a URL query parameter. They also carry a per-call
 * AuthorizationKey header.
 */
package com.dravotor.birthdayvideomaker.videostatus;

import com.dravotor.birthdayvideomaker.model.CackClass;
import com.dravotor.birthdayvideomaker.model.CardClass;
import com.dravotor.birthdayvideomaker.model.Category;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.model.StickerClass;
import com.dravotor.birthdayvideomaker.model.StoryClass;
import com.dravotor.birthdayvideomaker.nativead.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoStatusService {

    @FormUrlEncoded
    @POST("category")
    Call<Category> getCategory(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("category_type") int category_type);

    @FormUrlEncoded
    @POST("birthday-videos")
    Call<EffectClass1> getvideosList(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("category_id") int category_id, @Query("page") int page);

    @FormUrlEncoded
    @POST("birthday-images")
    Call<CackClass> getCackList(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("category_id") int category_id, @Query("page") int page);

    @FormUrlEncoded
    @POST("story-cards")
    Call<StoryClass> getStoryList(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("category_id") int category_id, @Query("page") int page);


    @FormUrlEncoded
    @POST("birthday-cards")
    Call<CardClass> getCardList(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("category_id") int category_id, @Query("page") int page);


    @FormUrlEncoded
    @POST("birthday-stickers")
    Call<StickerClass> getstickerList(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("category_id") int category_id, @Query("page") int page);


    /**
     * This is the only POST here without an AuthorizationKey header; every value is sent as a form
     * field.
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<ResponseStatus> sendfeedback(
            @Field("app_name") String app_name,
            @Field("package_name") String package_name,
            @Field("title") String title,
            @Field("description") String description,
            @Field("device_name") String device_name,
            @Field("android_version") String android_version,
            @Field("version") String version
    );

    /**
     * Sends a video id and a type code; the reply is parsed into a ResponseData wrapping an
     * EffectClass1.
     */
    @FormUrlEncoded
    @POST("video-update")
    Call<ResponseData<EffectClass1>> Count(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("video_id") int video_id,
            @Field("type") int type
    );

    /**
     * Plain GET with the id placed in the path; because ResponseData is used as a raw type, its
     * data value has no declared type.
     */
    @GET("Birthday/{id}")
    Call<ResponseData> videoCount(@Path("id") String id);


}
