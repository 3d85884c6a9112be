/*
 * Answers file Uris from the Uri itself. Any other Uri goes through the content resolver, which
 * reads the first row's MediaStore DATA column.
 */
package com.mt.movie.and.videos.compressor.Helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked or recorded video's Uri into a filesystem path, or "" when it yields none.
 */
public class PathResolver {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // A null cursor, as for a Uri that no provider answers, also ends in the empty string.
        if (c != null) {
            if (c.moveToFirst()) {
                // Only the first row is read; a null column value leaves path null.
                path = c.getString(0);
            }
            c.close();
        }
        return path == null ? "" : path;
    }
}
