/*
 * Base activity that tracks whether the screen is in the foreground and launches the video
 * screens. The chosen effect is stored in a static field before each launch, and the saved path is
 * passed as the "saved_file_path" extra. Each checkAndOpen method sets its state and then calls
 * the matching open method, which reads it.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.dravotor.birthdayvideomaker.model.EffectClass1;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every activity in the process and outlives this instance. The
     * launched screens receive only the path extra, not this object.
     */
    public static EffectClass1.Datas.Datass selectedEffectClass;
    /**
     * False after onCreate and onResume, and true after onPause, onStop and onDestroy. It is a
     * Boolean object, so it is null until onCreate runs.
     */
    public Boolean isActivityLeft;

    Context context;
    String savedVideoPath;
    /**
     * Any pending callbacks and messages are dropped in onStop, so nothing scheduled here runs
     * while the activity is stopped.
     */
    final Handler fullScreenHandler = new Handler();

    public void checkAndOpenCreateVideoActivity(EffectClass1.Datas.Datass data) {
        BaseActivity.selectedEffectClass = data;
        openCreateVideoActivity();

    }

    public void checkAndOpenSavedVideoActivity(EffectClass1.Datas.Datass data, String savedVideoPath) {
        // The field must be set before the open call, because openSavedVideoActivity reads the
        // field rather than taking a parameter.
        this.savedVideoPath = savedVideoPath;
        BaseActivity.selectedEffectClass = data;
        openSavedVideoActivity();
    }

    public void checkAndOpenVideoPlayerActivity(EffectClass1.Datas.Datass data, String savedVideoPath) {
        BaseActivity.selectedEffectClass = data;
        this.savedVideoPath = savedVideoPath;
        openVideoPlayerActivity();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.isActivityLeft = false;
        this.context = this;
    }

    public void onDestroy() {
        super.onDestroy();
        this.isActivityLeft = true;
        this.context = null;
    }

    public void onPause() {
        super.onPause();
        this.isActivityLeft = true;
    }

    public void onResume() {
        super.onResume();
        this.isActivityLeft = false;
    }

    public void onStop() {
        super.onStop();
        this.isActivityLeft = true;
        this.fullScreenHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Passes no extras; the effect reaches the next screen only through the static
     * selectedEffectClass.
     */
    public void openCreateVideoActivity() {
        startActivity(new Intent(this, CreatingVideoActivity.class));
    }

    public void openSavedVideoActivity() {
        Intent intent = new Intent(this, Preview_videoActivity.class);
        intent.putExtra("saved_file_path", savedVideoPath);
        startActivity(intent);
    }

    public void openVideoPlayerActivity() {
        Intent intent = new Intent(this, PlayVideosActivity.class);
        intent.putExtra("saved_file_path", savedVideoPath);
        startActivity(intent);
    }
}
