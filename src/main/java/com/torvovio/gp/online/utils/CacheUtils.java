package com.torvovio.gp.online.utils;

import java.io.File;

/**
 * Files on disk: sizes and deleting.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /** Deletes a file or a folder; with deleteThisPath false a folder's contents go and it stays. */
    public static void delete(String path, boolean deleteThisPath) {
        File file = new File(path);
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

    /** The size in bytes of a file, or of all the files in a folder. */
    public static long getFolderSize(File file) throws Exception {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
}
