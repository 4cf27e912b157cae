/*
 * Tests two helpers that a template download depends on. One fakes a device whose
 * ConnectivityManager has no mobile network entry but an active, connected wifi network, and
 * expects FacebookAds.GetNetworkStatus to report online. The other writes a small zip to the cache
 * folder and checks that ZipFileManager.unZipDirectory recreates both a nested file and a
 * top-level file with their contents.
 */
package com.dravotor.birthdayvideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What a template download rests on: the network check before it and the unzip after it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceWithoutMobileRadioIsOnlineOverWifi() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getNetworkInfo(TYPE_MOBILE) is null on a device with no mobile radio; the status must
        // still come out true from wifi alone.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        assertTrue(FacebookAds.GetNetworkStatus(app));
    }

    @Test
    public void filesInFoldersWithoutFolderEntriesAreExtracted() throws Exception {
        File zip = new File(app.getCacheDir(), "template.zip");
        // The stream is closed before unzipping, so the zip's central directory is written and the
        // file is complete.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // No "images/" directory entry is written, so unZipDirectory has to create the parent
            // folder itself.
            out.putNextEntry(new ZipEntry("images/one.txt"));
            out.write("one".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("two.txt"));
            out.write("two".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(app.getCacheDir(), "template");
        // The target folder is not made beforehand either, so the extractor must create it too.
        ZipFileManager.unZipDirectory(zip.getPath(), target.getPath() + File.separator);
        assertEquals("one", new String(Files.readAllBytes(new File(target, "images/one.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(target, "two.txt").toPath()), StandardCharsets.UTF_8));
    }
}
