/*
 * Reads and writes whole UTF-8 text files in the mobilepos folder at the root of external storage.
 * The path depends only on fileName, so a read finds what a save of the same name wrote. Both
 * methods open and close the file within one call.
 */
package com.taltetro.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text files kept on the shared storage under mobilepos/, so that they outlive a
 * reinstall of the app (settings backup, device guid).
 */
public class FileUtils {

    private static File getFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobilepos/");
        return new File(dir, fileName);
    }

    /**
     * The whole file as UTF-8 text, or "" when it does not exist.
     */
    public static String readFromSD(String fileName) throws IOException {
        File file = getFile(fileName);
        // A missing file reads the same as an empty one.
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Replaces the file with the text (UTF-8), creating the folder when needed.
     */
    public static void savaFileToSD(String fileName, String content) throws IOException {
        File file = getFile(fileName);
        File dir = file.getParentFile();
        // Fails with an IOException naming the folder when it cannot be created, instead of
        // failing later on open.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir.getAbsolutePath());
        }
        // false opens without appending, so any earlier content is replaced in full.
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
