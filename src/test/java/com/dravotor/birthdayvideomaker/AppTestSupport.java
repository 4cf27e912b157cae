package com.dravotor.birthdayvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;

import contentserver.ContentServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the app host: the content server, the remote-config setting, waiting on the main looper. */
public final class AppTestSupport {
    private static ContentServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the content server on stubs/content once and points the app's settings at it and at stubs/remote-config.json.
     * A test that reaches Retrofit calls it first: Retrofit and VideoStatusClient keep what they read at their first use.
     */
    public static synchronized String startServer() throws IOException {
        if (server == null) {
            server = ContentServer.start(new File("stubs/content"));
            System.setProperty("api.host", server.getRootUrl());
            System.setProperty("remote.config", new File("stubs/remote-config.json").getAbsolutePath());
        }
        // Retrofit picks its platform once, by this name: on "Dalvik" it hands callbacks to the main looper, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        return server.getRootUrl();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads), failing after ms. */
    public static void waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met within " + ms + " ms", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the launcher screen until it has read the remote config and asked for its next screen; returns it. */
    public static Activity runSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
        return splash;
    }

    /** FileProvider keeps the roots it resolved in a static cache, but each test has storage folders of its own: forgets them. */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started by " + from.getClass().getSimpleName(), next != null);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** On: the content host answers the app's list calls, all but the categories, with 404, as a failing host would. */
    public static void contentFails(boolean on) {
        ReflectionHelpers.setStaticField(VideoStatusClient.class, "retrofit", on ? new Retrofit.Builder()
                .baseUrl(server.getRootUrl() + "/api/gbvm/")
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    HttpUrl url = chain.request().url();
                    return chain.proceed(url.encodedPath().endsWith("/category") ? chain.request()
                            : chain.request().newBuilder().url(url.newBuilder().encodedPath("/down" + url.encodedPath()).build()).build());
                }).build())
                .addConverterFactory(GsonConverterFactory.create()).build() : null);
    }
}
