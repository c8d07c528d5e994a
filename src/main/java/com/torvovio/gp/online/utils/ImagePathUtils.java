/*
 * Turns the Uri in a picker result into a file path by reading the MediaStore DATA column.
 * Media-provider document Uris are mapped to an image row id and looked up in the external images
 * table. File Uris give their path directly, and any other Uri is queried as it is. Every route
 * ends in null when no path is found.
 */
package com.torvovio.gp.online.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a picture the gallery handed back.
 */
public final class ImagePathUtils {

    private ImagePathUtils() {
    }

    /**
     * Also resolves the document Uris of the system picker (Android 4.4 and later).
     */
    public static String getPath(Context context, Intent data) {
        // A null intent, or one without data, falls through to getPathLegacy, which returns null.
        Uri uri = data == null ? null : data.getData();
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The part after the first colon of the document id is used as the MediaStore _ID in
            // the selection.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        return getPathLegacy(context, data);
    }

    public static String getPathLegacy(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            // A null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            LogUtils.error("image path", e);
        }
        return null;
    }
}
