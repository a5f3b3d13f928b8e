package com.dordenix.arc.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理工具类
 */
public class CacheUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Deletes the entries of the app's cache dir last changed more than the given number of days
     * ago; 0 (or less) deletes them all. The cache dir itself stays.
     */
    public static void clearCache(Context context, int days) {
        long before = System.currentTimeMillis() - Math.max(days, 0) * DAY_MILLIS;
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                clear(file, days <= 0, before);
            }
        }
    }

    // A folder goes once it is left empty
    private static void clear(File file, boolean all, long before) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    clear(child, all, before);
                }
            }
            String[] left = file.list();
            if (left == null || left.length == 0) {
                file.delete();
            }
        } else if (all || file.lastModified() < before) {
            file.delete();
        }
    }
}
