/*
 * Helpers over the app's cache folders: making a named subfolder, deleting trees and measuring
 * them. Sizes are summed file by file and formatted as megabytes for display.
 */
package com.torvovio.gp.online.utils;

import android.content.Context;

import com.torvovio.gp.online.MainApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache folders: where files go, and how much they hold.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * The last part of a path, e.g. "head_1.jpg" for "/data/cache/head_1.jpg".
     */
    public static String getFileName(String path) {
        // With no '/' present, lastIndexOf gives -1, so the whole string comes back.
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A folder of that name in the app's cache, made if missing.
     */
    public static String getCachePath(String name) {
        File dir = new File(MainApplication.getContext().getCacheDir(), name);
        // An existing folder is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes a file or a folder; with deleteThisPath false a folder's contents go and it stays. */
    public static void delete(String path, boolean deleteThisPath) {
        File file = new File(path);
        // Children go first because File.delete fails on a folder that is not empty; for a plain
        // file listFiles returns null and the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static long getFolderSize(File file) {
        // A null folder is covered because getExternalCacheDir returns null when external storage
        // is unavailable.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * The size of the internal and external caches in MB, "0MB" when empty.
     */
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Example: 1,572,864 bytes is 1.5 MB and prints as "1.5MB"; at most two decimals show, and
        // trailing zeros are dropped.
        return new DecimalFormat("0.##").format(size / 1024.0 / 1024.0) + "MB";
    }
}
