/*
 * Lazily builds and caches two Retrofit clients, one rooted at the general API path and one at a
 * sub-path. Both send the same fixed headers on every request and parse JSON with Gson. The host
 * comes from the api.host system property, with a built-in default, and is read once when the
 * class loads.
 */
package com.dravotor.birthdayvideomaker.videostatus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoStatusClient {

    /**
     * Retrofit requires a base URL that ends in a slash, so relative endpoint paths resolve
     * beneath /api/.
     */
    public static final String BASE_URL_Feedback = System.getProperty("api.host", "https://slideshow-api.example") + "/api/";
    private static Retrofit retrofitfeedback = null;
    private static Retrofit retrofit = null;

    public static Retrofit getClientfeedback() {

        // The first call builds the instance, and every later call returns that same object.
        if (retrofitfeedback == null) {
            retrofitfeedback = new Retrofit.Builder().baseUrl(BASE_URL_Feedback)
                    .client(new OkHttpClient.Builder()
                            .addInterceptor(chain -> {

                                // Each outgoing request is copied with the Authorization and
                                // content-type headers added, then sent on down the chain.
                                Request request = chain.request().newBuilder()
                                        .addHeader("Authorization", "androidx.multidex")
                                        .addHeader("content-type", "application/json")
                                        .build();
                                return chain.proceed(request);
                            })
                            .connectTimeout(100, TimeUnit.SECONDS)
                            .readTimeout(100, TimeUnit.SECONDS)
                            .build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofitfeedback;
        } else {
            return retrofitfeedback;
        }
    }


    private static final String BASE_URL = System.getProperty("api.host", "https://slideshow-api.example") + "/api/gbvm/";

    public static Retrofit getClient() {

        if (retrofit == null) {
            // Built the same way as getClientfeedback but rooted at /api/gbvm/; the two cached
            // instances are independent of each other.
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .client(new OkHttpClient.Builder()
                            .addInterceptor(chain -> {

                                Request request = chain.request().newBuilder()
                                        .addHeader("Authorization", "androidx.multidex")
                                        .addHeader("content-type", "application/json")
                                        .build();
                                return chain.proceed(request);
                            })
                            .connectTimeout(100, TimeUnit.SECONDS)
                            .readTimeout(100, TimeUnit.SECONDS)
                            .build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit;
        } else {
            return retrofit;
        }
    }


}
