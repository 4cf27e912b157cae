/*
 * Provides two static file helpers: a recursive copy of a file or directory tree, and removal of a
 * file's rows from the MediaStore files table. The copy goes depth-first, creating each target
 * directory before its children and streaming regular files in chunks.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void copyDirectoryOneLocationToAnotherLocation(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists()) {
                // mkdir makes only this one level, so the target's parent must already exist; the
                // parent-first recursion ensures that for nested entries.
                target.mkdir();
            }
            String[] list = source.list();
            for (int i = 0; i < source.listFiles().length; i++) {
                copyDirectoryOneLocationToAnotherLocation(new File(source, list[i]), new File(target, list[i]));
            }
            return;
        }
        // The streams are closed on the way out, also when a read or write fails.
        try (FileInputStream fileInputStream = new FileInputStream(source);
             FileOutputStream fileOutputStream = new FileOutputStream(target)) {
            // read returns -1 at end of file, which ends the loop, so an empty source gives an
            // empty target.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileInputStream.close();
                    fileOutputStream.close();
                    return;
                }
            }
        }
    }

    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException unused) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Rows match on the _data path column; the absolute path is tried only when the canonical
        // path deleted no rows and differs from it, as through a symbolic link.
        if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
            contentResolver.delete(contentUri, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }
}
