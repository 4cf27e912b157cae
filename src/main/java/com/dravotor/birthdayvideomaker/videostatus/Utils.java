/*
 * Static helpers for the app's video files. They build output paths under the app cache, the app
 * files area and shared external storage, creating those folders on demand. They also check names
 * for video types, copy files and tell the media scanner about saved files. Every directory helper
 * returns an absolute path ending in the separator, so callers append a file name directly. The
 * timestamped name helpers build on the directory helpers.
 */
package com.dravotor.birthdayvideomaker.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class Utils {

    public final static String MYURL = "https://play.google.com/store/apps/details?id=birthdaywish.video.cakeonphoto&data=";

    static {
        Objects.toString(Environment.getExternalStorageDirectory());
    }


    /**
     * Only the extension in the name is checked, not the file contents; an unknown extension gives
     * a null type and so false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public static String getOutputFileName(Activity activity) {
        // The pattern uses a 12-hour hour with the AM/PM marker at the end, so morning and evening
        // times give different names; two calls in the same second return the same path.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault());
        return getCacheDirectoryPath(activity) + simpleDateFormat.format(Calendar.getInstance().getTime()) + ".mp4";
    }

    public static String getOutputsavedFileName(String FileName) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault());
        return getExternalDirectoryPath() + "/" + FileName + "_" + simpleDateFormat.format(Calendar.getInstance().getTime()) + ".mp4";
    }

    public static String getCacheDirectoryPath(Activity activity) {
        // mkdir creates a single level, which is enough because the app cache directory already
        // exists.
        File file = new File(activity.getCacheDir().getAbsolutePath() + File.separator + "root_directory");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static String getDataDirectoryPath(Activity activity) {
        File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "root_directory");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static String getDownloadDirectoryPath(Activity activity) {
        File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Download");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static String getFileNameFromPath(String path) {
        // With no slash, lastIndexOf gives -1 and the whole string comes back; for /a/b/c.mp4 the
        // result is c.mp4.
        return path.substring(path.lastIndexOf("/") + 1);
    }



    public static void copyFile(String sourceFileName, String destinationFileName) throws IOException {
        // The streams are closed on the way out, also when opening or the transfer fails.
        try (FileInputStream fileInputStream = new FileInputStream(sourceFileName);
             FileOutputStream fileOutputStream = new FileOutputStream(destinationFileName)) {
            FileChannel channel = fileInputStream.getChannel();
            // Asks for the whole source, from position 0 through its size, in one channel
            // transfer.
            channel.transferTo(0, channel.size(), fileOutputStream.getChannel());
            fileInputStream.close();
            fileOutputStream.close();
        }
    }

    public static String getExternalDirectoryPath() {
        // mkdirs creates every missing level of the nested folder on shared storage, unlike the
        // single-level mkdir helpers above.
        File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM/" + "Birthday Video Maker" + File.separator + "Video");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static String getSavedExternalDirectoryPath() {
        File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM/" + "Birthday Video Maker" + File.separator + "Video");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }


    public static String getExternalOutputFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault());
        // Same timestamp scheme as getOutputFileName, but the file goes in the shared video
        // folder.
        return getExternalDirectoryPath() + simpleDateFormat.format(Calendar.getInstance().getTime()) + ".mp4";
    }

    public static void broadcastForFileSave(Activity activity, File file) {
        // Asks the media scanner to index the file so that gallery apps can list it.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
    }

}
