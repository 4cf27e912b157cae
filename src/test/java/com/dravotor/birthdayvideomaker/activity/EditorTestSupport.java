package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravotor.birthdayvideomaker.AppTestSupport;

import java.io.File;

/** What the editor tests share: the grid of a pager page, its rows, a row's download, touches and saved pixels. */
final class EditorTestSupport {
    static final long WAIT = 15000;

    private EditorTestSupport() {
    }

    /** The grid of page `page` of the pager, once its adapter holds `count` rows and the first is laid out. */
    static RecyclerView grid(FragmentActivity activity, int pagerId, int page, int gridId, int count) {
        ViewPager pager = activity.findViewById(pagerId);
        String tag = "android:switcher:" + pagerId + ":" + page;
        AppTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, WAIT);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(gridId);
        AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count, WAIT);
        pager.requestLayout();
        AppTestSupport.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null, WAIT);
        return grid;
    }

    static View row(RecyclerView grid, int position) {
        AppTestSupport.waitUntil(() -> grid.findViewHolderForAdapterPosition(position) != null, WAIT);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the row's thumbnail, taps its download button and waits until the file is on disk. */
    static void download(View row, File file) {
        View button = row.findViewById(com.dravotor.birthdayvideomaker.R.id.rlDownload);
        AppTestSupport.waitUntil(() -> button.getVisibility() == View.VISIBLE, WAIT);
        button.performClick();
        AppTestSupport.waitUntil(() -> button.getVisibility() == View.GONE, WAIT);
        assertTrue(file + " downloaded", file.isFile());
    }

    /** One finger from (x1, y1) to (x2, y2) on the view, in its own coordinates. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The newest image saved under DCIM/<app name>/Photo, decoded. */
    static Bitmap savedImage(String appName) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/" + appName + "/Photo").listFiles();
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
}
