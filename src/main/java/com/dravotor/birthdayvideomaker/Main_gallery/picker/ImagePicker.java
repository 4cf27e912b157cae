/*
 * Starts a picker activity for a result, passing the builder's choices as extras. builder() aims
 * at this package's PhotoPickerActivity with request code 1001, while the public Builder
 * constructor lets a caller target another picker class and code. The chained setters change the
 * defaults of nine photos, preview on and camera on. start then sends them as "MAX_COUNT",
 * "PREVIEW_ENABLED" and "SHOW_CAMERA".
 */
package com.dravotor.birthdayvideomaker.Main_gallery.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts this package's PhotoPickerActivity for a result (the builder also serves picker.ImagePicker). The
 * defaults match the ones the activity reads when an extra is absent.
 */
public class ImagePicker {
    /**
     * The calling activity receives the picked result in onActivityResult under this code.
     */
    public static final int REQUEST_CODE = 1001;

    public static Builder builder() {
        return new Builder(PhotoPickerActivity.class, REQUEST_CODE);
    }

    public static class Builder {
        private final Class<? extends Activity> picker;
        private final int requestCode;
        private int photoCount = 9;
        private boolean previewEnabled = true;
        private boolean showCamera = true;

        public Builder(Class<? extends Activity> picker, int requestCode) {
            this.picker = picker;
            this.requestCode = requestCode;
        }

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public Builder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, picker);
            intent.putExtra("MAX_COUNT", photoCount);
            intent.putExtra("PREVIEW_ENABLED", previewEnabled);
            intent.putExtra("SHOW_CAMERA", showCamera);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
