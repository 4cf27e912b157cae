package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;

/** The video tests' way into a template: its list entry from the content server, then Create in its player. */
final class VideoTestSupport {
    private VideoTestSupport() {
    }

    /** The first template of a video category, as the server lists it (3 Birthday: text slot; 4 Party: watermark). */
    static EffectClass1.Datas.Datass template(int categoryId) throws IOException {
        AppTestSupport.startServer();
        return VideoStatusClient.getClient().create(VideoStatusService.class)
                .getvideosList(AuthConfig.AuthKey, categoryId, 1).execute().body().getData().getDatass().get(0);
    }

    /** Opens the template's player as a list tap does and waits for its preview to be ready. */
    static PlayVideosActivity openPlayer(EffectClass1.Datas.Datass effect) {
        BaseActivity.selectedEffectClass = effect;
        PlayVideosActivity player = Robolectric.buildActivity(PlayVideosActivity.class,
                new Intent().putExtra("saved_file_path", "")).setup().get();
        View create = player.findViewById(R.id.create_button);
        AppTestSupport.waitUntil(() -> create.getVisibility() == View.VISIBLE, 10000);
        return player;
    }

    /** Taps Create and returns the slot screen it opens, once the template's slot lists are read. */
    static CreatingVideoActivity create(PlayVideosActivity player, int slots) throws InterruptedException {
        player.findViewById(R.id.create_button).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(player).peekNextStartedActivity() != null
                && PlayVideosActivity.imageArray.size() == slots, 20000);
        Thread.sleep(100); // the template task sets the drag flag just after the slot list
        assertTrue(player.createdialog == null || !player.createdialog.isShowing());
        return AppTestSupport.startNext(player);
    }

    /** Lets the clock run one frame, so layout passes happen; true, to sit in wait conditions. */
    static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }
}
