package com.dravotor.birthdayvideomaker.collage_module;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FilePathResolver {
    private FilePathResolver() {
    }

    /**
     * Returns a file system path for uri. File uris and bare paths give their path; content uris
     * give the MediaStore _data column, or the uri's path when the row has none.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        if (!"content".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String path = contentUri.getPath();
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
