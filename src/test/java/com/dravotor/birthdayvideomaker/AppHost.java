/*
 * Runs the app under Robolectric as both the system and a user. launch resolves the LAUNCHER
 * activity, then loops: it names the current screen by its class, acts on it, and startNext starts
 * the Intent the app asked for last. The running list is the shared task stack: startNext pauses
 * and stops its top and destroys it if it is finishing, and closeTask empties it between the two
 * runs. A later run fails if it reaches the language or onboarding screen. shot renders each
 * screen's decor view to a numbered PNG.
 */
package com.dravotor.birthdayvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host: starts the content server, launches the LAUNCHER activity of the manifest as the
 * system does, starts whatever activity the app asks for and taps as a user would, through the
 * first run and a later run. Writes a screenshot of each screen under target/screens/.
 * Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    /**
     * Limit passed to every AppTestSupport.waitUntil call here.
     */
    private static final long WAIT = 20000;
    /**
     * Controllers in start order; the last one is the activity on top.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final File screens = new File("target/screens");
    /**
     * Not reset between runs, so file numbers keep rising across both and names stay unique.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        // Started before any activity, so requests the app makes at launch find the server.
        AppTestSupport.startServer();
        screens.mkdirs();
        System.out.println("First run:");
        launch("first");
        // Only the activities are torn down; the application and its stored state stay, and the
        // later run's check depends on that.
        closeTask();
        System.out.println("Later run:");
        launch("later");
        System.out.println("Screenshots in " + screens.getAbsolutePath());
    }

    /** Starts the launcher activity and follows the app until the home screen shows both rows. */
    private void launch(String run) throws IOException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // A component name is needed because start reads the class from intent.getComponent(),
        // which an Intent built with only a package lacks.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = start(main);
        while (true) {
            String name = screen.getClass().getSimpleName();
            if (run.equals("later") && (name.equals("LanguageActivity") || name.equals("ActivityOnBoardingNew"))) {
                throw new AssertionError("a later run went through " + name);
            }
            switch (name) {
                case "SplashActivity":
                    shot(run, screen, null);
                    // Splash needs no tap; it starts the next activity itself, which startNext
                    // then waits for.
                    System.out.println("  remote config read: " + SplashActivity.adsdata.size() + " ad slots, ads_show "
                            + AdPreferences.getads_show(screen));
                    break;
                case "OpenApp_Ad":
                    // Waiting for the image keeps the screenshot from catching an empty
                    // placeholder.
                    waitForImage(screen, R.id.interstitialImg);
                    shot(run, screen, null);
                    screen.findViewById(R.id.txtContinue).performClick();
                    break;
                case "LanguageActivity":
                    RecyclerView languages = screen.findViewById(R.id.rv_language);
                    // The first row exists only once the adapter has bound it, so it is polled for
                    // before being tapped.
                    AppTestSupport.waitUntil(() -> languages.findViewHolderForAdapterPosition(0) != null, WAIT);
                    languages.findViewHolderForAdapterPosition(0).itemView.performClick();
                    idle();
                    shot(run, screen, null);
                    screen.findViewById(R.id.done).performClick();
                    break;
                case "ActivityOnBoardingNew":
                    walkOnboarding(run, screen);
                    break;
                case "MainActivity":
                    RecyclerView videos = screen.findViewById(R.id.Frame_Grid);
                    RecyclerView frames = screen.findViewById(R.id.Frame_Grid2);
                    // Both rows need items, then every visible child's first image must be loaded
                    // before the shot.
                    AppTestSupport.waitUntil(() -> count(videos) > 0 && count(frames) > 0, WAIT);
                    for (RecyclerView row : new RecyclerView[]{videos, frames}) {
                        for (int i = 0; i < row.getChildCount(); i++) {
                            waitForImage(row.getChildAt(i), 0);
                        }
                    }
                    shot(run, screen, null);
                    System.out.println("  home rows: " + count(videos) + " videos, " + count(frames) + " story frames");
                    // Home ends the run without calling startNext.
                    return;
                default:
                    // An unexpected screen fails at once instead of being skipped.
                    throw new AssertionError("the host does not know " + name);
            }
            screen = startNext(screen);
        }
    }

    /** Next through the pages, a screenshot of each, then Continue. */
    private void walkOnboarding(String run, Activity screen) throws IOException {
        ViewPager2 pager = screen.findViewById(R.id.vp_on_board);
        View next = screen.findViewById(R.id.btn_next_step);
        View done = screen.findViewById(R.id.btn_continue_onboard);
        // Continue appearing ends the walk; each pass shoots the current page, taps Next and waits
        // for the page index to change.
        while (done.getVisibility() != View.VISIBLE) {
            idle();
            shot(run, screen, "page" + pager.getCurrentItem());
            int page = pager.getCurrentItem();
            if (!next.isShown()) {
                throw new AssertionError("onboarding page " + page + " shows neither Next nor Continue");
            }
            next.performClick();
            // page is copied into a final local so the lambda can compare against it; the wait
            // stops the next shot from catching the same page.
            AppTestSupport.waitUntil(() -> pager.getCurrentItem() != page, WAIT);
        }
        idle();
        shot(run, screen, "page" + pager.getCurrentItem());
        done.performClick();
    }

    /** Starts, as the system does, the activity the app asked for last; pauses and stops the one below. */
    private Activity startNext(Activity from) {
        // peek leaves the Intent queued so the wait can poll it; get then removes it.
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, WAIT);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pause, start, then stop follows the system's order, so the lower activity is still
        // stopped when the new one resumes.
        ActivityController<? extends Activity> below = running.get(running.size() - 1);
        below.pause();
        Activity started = start(next);
        below.stop();
        // The lower activity is destroyed and dropped from the stack only if the screen being left
        // called finish.
        if (from.isFinishing()) {
            below.destroy();
            running.remove(below);
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the new activity through create, start and resume before idling.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves the app from home by its exit sheet; the system then ends every screen of the task. */
    private void closeTask() throws IOException {
        Activity home = running.get(running.size() - 1).get();
        // Back on home opens an exit sheet instead of closing, so the newest dialog is that sheet.
        home.onBackPressed();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's ad media image must load before the shot.
        waitForImage(sheet.findViewById(R.id.fl_adplaceholder).findViewById(R.id.ad_media), 0);
        shot("first", home, "exit");
        sheet.findViewById(R.id.exit).performClick();
        idle();
        // Torn down from the top of the stack to the bottom, as the system ends a task.
        for (int i = running.size() - 1; i >= 0; i--) {
            running.get(i).pause().stop().destroy();
        }
        running.clear();
        // Clearing stops the later run's first startNext from picking up an Intent left over from
        // this run.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private void shot(String run, Activity screen, String part) throws IOException {
        String name = screen.getClass().getSimpleName() + (part == null ? "" : "-" + part);
        // Only the exit shot draws the dialog's window; all others draw the activity's.
        Dialog dialog = "exit".equals(part) ? ShadowDialog.getLatestDialog() : null;
        View root = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A first frame starts the views' animations (the splash spinner); the capture is a later frame.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Clearing the first frame keeps the second draw from blending onto it.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        // For example "first-05-ActivityOnBoardingNew-page0.png": run, counter padded to two
        // digits, class and part.
        File file = new File(screens, String.format("%s-%02d-%s.png", run, ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  passed " + name + " -> " + file.getPath());
    }

    /** Waits until Glide has put an image into the view with the given id (0: the first ImageView). */
    private void waitForImage(Object where, int id) {
        // Accepts either an Activity, searched from its decor view, or a View.
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        AppTestSupport.waitUntil(() -> {
            // Looked up on each poll, since an image view may be replaced while loading.
            ImageView image = id != 0 ? root.findViewById(id) : firstImage(root);
            return image != null && image.getDrawable() != null;
        }, WAIT);
    }

    /**
     * Depth-first in child order, returning the first ImageView met, which may be the view itself.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = firstImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int count(RecyclerView list) {
        // A missing adapter counts as empty, so waits keep polling until one is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
