/*
 * Measures a file, or a folder by summing everything under it recursively. The byte count is then
 * turned into a short text in the largest unit below 1024.
 */
package com.taltetro.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders as readable text.
 */
public class FileSizeUtil {

    /**
     * The size of the file, or of everything under the folder, as B, KB, MB or GB with two
     * decimals, e.g. "96.35KB". A path that does not exist gives "0B".
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        // A missing path is not a directory and has length 0, so it reports "0B".
        long size = file.isDirectory() ? getFolderSize(file) : file.length();
        return formatFileSize(size);
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders are summed recursively; an unreadable folder, whose listFiles is
                // null, counts as 0.
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        // Example: 98,662 bytes is 96.35 KB; 1536 bytes gives "1.50KB", since "#.00" always shows
        // two decimals.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            // Whole bytes, with no decimals, e.g. "512B".
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }
}
