/*
 * Reads a whole text file into one string using the platform default charset. Line breaks are
 * dropped, and any error, such as a missing file, gives an empty string.
 */
package com.dravotor.birthdayvideomaker.videostatus;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonFileManager {

    public static String readJsonFile(String path) {
        try {
            InputStream fileInputStream = new FileInputStream(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    stringBuilder.append(readLine);
                } else {
                    fileInputStream.close();
                    return stringBuilder.toString();
                }
            }
        } catch (Throwable e) {
            // Because Throwable is caught, an empty file and a failed read both come back as an
            // empty string.
            return "";
        }
    }
}
