/*
 * Drives PlayVideosActivity under Robolectric through three paths: a Create tap that downloads and
 * unpacks a template and then opens CreatingVideoActivity, a start with no active network followed
 * by a retry, and a Create whose zip cannot be fetched. VideoTestSupport builds the templates and
 * opens the players. After each tap the test reads the activity's static lists (imageArray,
 * imagewidth, textsArrayList and the rest), so those statics carry results from one tap to the
 * next within a test.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** A template's player: its preview, Create fetching and unpacking the template, and the offline and error paths. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideosActivityTest {

    @Test
    public void createDownloadsUnzipsReadsTemplateOnceAndOpensCreator() throws Exception {
        // The same template object is used for both players, so the second open finds the folder
        // that the first Create unpacked.
        EffectClass1.Datas.Datass wishes = VideoTestSupport.template(3);
        PlayVideosActivity player = VideoTestSupport.openPlayer(wishes);
        // The progress loader must be hidden once the player opens, before any Create tap.
        assertEquals(View.GONE, player.findViewById(R.id.pb_loader).getVisibility());
        CreatingVideoActivity creator = VideoTestSupport.create(player, 3);
        assertNotNull(creator);
        assertTrue(ShadowDialog.getShownDialogs().contains(player.createdialog));

        // The unpacked template lives in a folder named after the zip file itself, extension
        // included, under the app's private files directory.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root_directory/301_Wishes.zip");
        assertTrue(new File(folder, "system_log.json").isFile());
        // The download must not leave a copy of the zip in the shared Download folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/301_Wishes.zip").exists());
        // The slots come from system_log.json: two image slots resolved to absolute paths inside
        // the folder, plus a text slot kept as the literal "text", three entries in all.
        assertEquals(Arrays.asList(folder + "/slot1.png", folder + "/slot2.png", "text"), PlayVideosActivity.imageArray);
        assertEquals(PlayVideosActivity.imageArray, PlayVideosActivity.imageArraytemp);
        // Widths and heights hold one entry per image slot only, so each list has two entries
        // while imageArray has three; multipalheightwidth is compared as the string "false", not
        // as a boolean.
        assertEquals(Arrays.asList(320, 320), PlayVideosActivity.imagewidth);
        assertEquals(Arrays.asList(240, 240), PlayVideosActivity.imageheight);
        assertEquals("Name", PlayVideosActivity.textsArrayList.get(0).getLabel());
        assertEquals("false", PlayVideosActivity.multipalheightwidth);

        // A second Create of the same template uses the unpacked folder: a file removed from it stays away, and the
        // folder's own output.mp4 is the preview played. The slots are read by the time the creator opens, once per tap.
        new File(folder, "slot2.png").delete();
        // An output.mp4 placed in the folder must be what the reopened player plays, ahead of the
        // template's own video.
        Files.copy(new File("stubs/content/3/3_Birthday/301_Wishes.mp4").toPath(), new File(folder, "output.mp4").toPath());
        PlayVideosActivity again = VideoTestSupport.openPlayer(wishes);
        assertEquals(Uri.parse(folder + "/output.mp4"), playing(again));
        // Tasks handed to the executor are swallowed, so anything observed after this click comes
        // from the main thread and not from a download or unzip task.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // background tasks are held, as behind a long one
        again.findViewById(R.id.create_button).performClick();
        // No progress dialog is shown, because the folder already exists and nothing needs
        // fetching.
        assertFalse(ShadowDialog.getShownDialogs().contains(again.createdialog));
        assertEquals(CreatingVideoActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // There are still three entries although slot2.png was deleted, so the slot list follows
        // system_log.json rather than the files that are present.
        assertEquals(3, PlayVideosActivity.imageArray.size());
        assertFalse(new File(folder, "slot2.png").exists());
        // A second tap must not append to the lists again: three entries rather than six shows
        // they are rebuilt on each tap.
        again.findViewById(R.id.create_button).performClick();
        assertEquals(3, PlayVideosActivity.imageArray.size());
        assertEquals(3, PlayVideosActivity.imageArraytemp.size());
    }

    /** What the player was given to play (the stand-in player keeps it). */
    private static Uri playing(PlayVideosActivity player) throws Exception {
        // Reads the player's mediaItem field and then its uri field by reflection; renaming either
        // field fails here with a reflection error rather than an assertion failure.
        Object item = ReflectionHelpers.getField(player.exoPlayer, "mediaItem");
        return ReflectionHelpers.getField(item, "uri");
    }

    @Test
    public void offlineShowsNoInternetDialogAndRetryLoadsPreviewOnceOnline() throws Exception {
        EffectClass1.Datas.Datass wishes = VideoTestSupport.template(3);
        // The current network info is kept before it is cleared, so the retry can restore the same
        // object.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BaseActivity.selectedEffectClass = wishes;
        PlayVideosActivity player = Robolectric.buildActivity(PlayVideosActivity.class,
                new Intent().putExtra("saved_file_path", "")).setup().get();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // dialog_ll is the clickable retry area of the offline dialog, and it must exist before
        // the network is restored.
        View retry = offline.findViewById(R.id.dialog_ll);
        assertNotNull(retry);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Retry is tapped only after the network is back; the dialog then closes, and the preview
        // load makes the Create button visible within ten seconds.
        retry.performClick();
        assertFalse(offline.isShowing());
        AppTestSupport.waitUntil(() -> player.findViewById(R.id.create_button).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void failedTemplateDownloadShowsNetworkErrorAndStays() throws Exception {
        String root = AppTestSupport.startServer();
        // The template JSON is built by hand against the server root, pointing at a zip path that
        // the download fails on, as the network_error toast below requires.
        EffectClass1.Datas.Datass missing = new Gson().fromJson("{\"data\":[{\"id\":\"399\",\"title\":\"Gone\",\"zip_file\":\""
                + root + "/zip/3/3_Birthday/399_Gone.zip\",\"video_thumb\":\"" + root + "/none.mp4\",\"no_of_image\":1}]}",
                EffectClass1.Datas.class).getDatass().get(0);
        PlayVideosActivity player = VideoTestSupport.openPlayer(missing);
        player.findViewById(R.id.create_button).performClick();
        // The download runs off the main thread, so the test polls up to ten seconds for the
        // toast.
        AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(player.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // The failure must close the progress dialog, leave no unpacked folder and start no
        // activity.
        assertFalse(player.createdialog.isShowing());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "root_directory/399_Gone.zip").exists());
        assertEquals(null, shadowOf(player).getNextStartedActivity());
    }
}
