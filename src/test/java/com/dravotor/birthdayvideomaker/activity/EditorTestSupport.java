package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** What the editor tests share: the grid of a pager page, its rows, a row's download, touches and saved pixels. */
final class EditorTestSupport {
    static final long WAIT = 15000;

    private EditorTestSupport() {
    }

    /** AppTestSupport.waitUntil, with the app's clock running meanwhile (the editors post delayed work). */
    static void waitFor(BooleanSupplier condition) {
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, WAIT);
    }

    /** The grid of page `page` of the pager, once its adapter holds `count` rows and the first is laid out. */
    static RecyclerView grid(FragmentActivity activity, int pagerId, int page, int gridId, int count) {
        ViewPager pager = activity.findViewById(pagerId);
        String tag = "android:switcher:" + pagerId + ":" + page;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(gridId);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        pager.requestLayout();
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        return grid;
    }

    static View row(RecyclerView grid, int position) {
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the row's thumbnail, taps its download button and waits until the file is on disk. */
    static void download(View row, File file) {
        View button = row.findViewById(R.id.rlDownload);
        TextView percent = row.findViewById(R.id.tvPercentage);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // GONE alone may come early: a row bound again hides the button as soon as the file exists.
        waitFor(() -> button.getVisibility() == View.GONE && "100%".contentEquals(percent.getText()));
        assertTrue(file + " downloaded", file.isFile());
    }

    /** Taps the button; the activity stops as the one it asked a result of comes up. Returns that one's intent. */
    static Intent tap(ActivityController<? extends Activity> controller, int button) {
        controller.get().findViewById(button).performClick();
        Intent started = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        controller.pause().stop();
        return started;
    }

    /** Returns to the activity with the result that `from` set. */
    static void back(ActivityController<? extends Activity> controller, Activity from, Intent started) {
        assertTrue(from.isFinishing());
        controller.restart();
        shadowOf(controller.get()).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        controller.resume();
    }

    /** Types the text in the text screen, picks the first hue of the colour dialog when `colour` is set, and taps Done. */
    static void addText(ActivityController<? extends Activity> controller, String words, boolean colour) {
        Intent started = tap(controller, R.id.btntext);
        TextActivity text = AppTestSupport.startNext(controller.get());
        ((EditText) text.findViewById(R.id.open_edtxt)).setText(words);
        if (colour) {
            text.findViewById(R.id.open_opencolor).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
            swatches.getChildAt(1).performClick();
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        text.findViewById(R.id.open_img_done).performClick();
        back(controller, text, started);
    }

    /** Taps the sticker at `position` of the first sticker tab and returns with it. */
    static void addSticker(ActivityController<? extends Activity> controller, int position) {
        Intent started = tap(controller, R.id.btnsticker);
        StickerTabActivity stickers = AppTestSupport.startNext(controller.get());
        row(grid(stickers, R.id.view_pager, 0, R.id.recyclergrid, 3), position).performClick();
        waitFor(stickers::isFinishing);
        back(controller, stickers, started);
    }

    /** One finger from (x1, y1) to (x2, y2) on the view, in its own coordinates. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Taps the editor's save, waits until it has finished with the "saved" toast, checks that the preview it opened
     * shows the image, and returns the one image saved under DCIM/<app name>/Photo, decoded.
     */
    static Bitmap saveAndPreview(Activity editor) {
        editor.findViewById(R.id.done_btn).performClick();
        waitFor(editor::isFinishing);
        assertEquals(editor.getString(R.string.imgsave), ShadowToast.getTextOfLatestToast());
        Preview_ImageActivity preview = AppTestSupport.startNext(editor);
        assertNotNull(((ImageView) preview.findViewById(R.id.finalimag)).getDrawable());
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/" + editor.getString(R.string.app_name) + "/Photo").listFiles();
        assertTrue("an image was saved", files != null && files.length == 1);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    /** True when the pixel is within 12 of the colour in each channel (JPEG). */
    static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= 12 && Math.abs(Color.green(pixel) - Color.green(color)) <= 12
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= 12;
    }

    /** How many pixels of the bitmap are near the colour. */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * The content host fails the lists as the screen opens: page 0's grid can't load its first page and asks to try
     * again. Twice, Try again loads it while the next page, asked for as the grid fills or is scrolled to its end,
     * fails: the spinner goes and the retry is offered again. Once the host is back, Try again shows the grid.
     */
    static void pagesFailThenRetryLoads(Supplier<? extends FragmentActivity> open, int pagerId, int gridId) {
        AppTestSupport.contentFails(true);
        FragmentActivity activity;
        try {
            activity = open.get();
            String tag = "android:switcher:" + pagerId + ":0";
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                    && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            Dialog error = ReflectionHelpers.getField(fragment, "servererrorDialog");
            RecyclerView grid = fragment.getView().findViewById(gridId);
            waitFor(error::isShowing);
            for (int round = 0; round < 2; round++) {
                AppTestSupport.contentFails(false);
                retry();
                AppTestSupport.contentFails(true);
                waitFor(() -> grid.isShown() && grid.findViewHolderForAdapterPosition(0) != null);
                grid.scrollBy(0, grid.getHeight());
                waitFor(error::isShowing);
                assertEquals(View.GONE, fragment.getView().findViewById(R.id.mypb).getVisibility());
            }
        } finally {
            AppTestSupport.contentFails(false);
        }
        retry();
        grid(activity, pagerId, 0, gridId, 3);
    }

    /** Taps Try again in every server error dialog on show. */
    private static void retry() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tryagain) != null) {
                dialog.findViewById(R.id.tryagain).performClick();
            }
        }
    }
}
