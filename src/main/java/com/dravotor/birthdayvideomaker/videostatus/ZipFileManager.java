/*
 * Extracts a zip archive into a directory, recreating its folders and files. Any entry whose
 * resolved path falls outside that directory is skipped. Failures are caught and printed, so the
 * method returns normally and files written before the failure stay in place.
 */
package com.dravotor.birthdayvideomaker.videostatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileManager {

    public static void unZipDirectory(String zipFilePath, String extractToDirectoryPath) {
        try {
            File file = new File(extractToDirectoryPath);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            // The trailing separator stops a sibling such as /x/outside from matching the prefix
            // /x/out.
            String targetDirectory = file.getCanonicalPath() + File.separator;
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    // The entry name is appended directly, so the caller must pass a directory
                    // path ending in a separator. Without it, out plus a.txt becomes outa.txt,
                    // which resolves outside the target and is skipped.
                    String entryPath = extractToDirectoryPath + nextEntry.getName();
                    // skip entries that would end up outside the target directory
                    String canonicalEntryPath = new File(entryPath).getCanonicalPath();
                    // For example, with target /x/out/, the entry ../evil resolves to /x/evil and
                    // is skipped. An entry that resolves to the target itself passes the second
                    // check.
                    if (!canonicalEntryPath.startsWith(targetDirectory)
                            && !(canonicalEntryPath + File.separator).equals(targetDirectory)) {
                        zipInputStream.closeEntry();
                        continue;
                    }
                    if (nextEntry.isDirectory()) {
                        File directory = new File(entryPath);
                        if (!directory.isDirectory()) {
                            directory.mkdirs();
                        }
                    } else {
                        // An archive may list a file in a folder without an entry for the folder.
                        new File(entryPath).getParentFile().mkdirs();
                        // Passing false overwrites any existing file with the same name.
                        FileOutputStream fileOutputStream = new FileOutputStream(entryPath, false);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = zipInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        zipInputStream.closeEntry();
                        fileOutputStream.close();
                    }
                } else {
                    zipInputStream.close();
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
