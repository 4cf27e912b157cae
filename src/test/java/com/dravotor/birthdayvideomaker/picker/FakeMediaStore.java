/*
 * Registers an in-memory SQLite-backed provider under the MediaStore authority, so the pickers'
 * media queries read a table the test fills. addImage inserts through the content resolver, so
 * install must run before it. addImage writes a red 8x8 PNG to the cache and inserts a row with
 * its path, type and date_added. query hands projection, selection, arguments and sort order
 * straight to the table. delete and update change nothing and return 0, and getType returns null.
 */
package com.dravotor.birthdayvideomaker.picker;

// Stands in for the device's MediaStore provider (authority "media") in Robolectric tests: one
// in-memory table of images with the columns the pickers read.

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FakeMediaStore extends ContentProvider {
    /**
     * This static counter is pre-incremented, giving 1, 2, 3 and so on, so each later image gets a
     * larger date_added and a descending sort on that column lists the newest first.
     */
    private static long added;
    private SQLiteDatabase db;

    /** Registers the provider; call once per test before the picker starts. */
    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a small PNG under cache/shared_images and inserts it as the newest row; returns the path. */
    public static String addImage(Context context, String name) throws IOException {
        File dir = new File(context.getCacheDir(), "shared_images");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, ++added);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        // Passing null opens an in-memory database, so each provider instance starts with an empty
        // table.
        db = SQLiteDatabase.create(null);
        // The column names equal MediaStore's DATA, MIME_TYPE and DATE_ADDED constants, so values
        // keyed by those constants land in these columns.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored: every query reads the single images table, with no grouping.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 on failure, and that id is appended to the URI,
        // for example EXTERNAL_CONTENT_URI followed by /3.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
