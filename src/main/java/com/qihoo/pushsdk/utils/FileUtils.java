/*
 * Wraps java.io.File operations behind string paths, and an empty or null path gives false or null
 * instead of throwing. The id helpers build on the other methods. saveUIDtoFile creates the parent
 * directory with makeDir before it writes. readUIDFromFile checks IsFileExist and returns only the
 * first line, trimmed, so an id round-trips as a single line.
 */
package com.qihoo.pushsdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: make and delete directories and files, and keep the device's unique id in a file
 * on external storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Makes the directory and its parents; true when it exists afterwards. */
    public static boolean makeDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean IsFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the directory and everything in it. */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file or an unreadable directory, so a file skips the
        // loop and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children's results are ignored. The returned value is the top-level delete
                // alone, and that fails while any child remains.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory path returns false and is left in place.
        return file.isFile() && file.delete();
    }

    public static String getIDFileSdcardPath() {
        File dir = Environment.getExternalStorageDirectory();
        // Resolves to ".wows/.uid" under the external storage directory, or null when no such
        // directory is reported.
        return dir == null ? null : new File(dir, ".wows/.uid").getPath();
    }

    /** The id kept in the file, or null when there is none. */
    public static String readUIDFromFile(String path) {
        if (!IsFileExist(path)) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // For example, a file holding "abc \n" yields "abc", and an empty file yields null.
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveUIDtoFile(String path, String uid) throws IOException {
        if (TextUtils.isEmpty(path) || uid == null) {
            return;
        }
        File file = new File(path);
        makeDir(file.getParent());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream truncates the file, so the new id replaces the old contents; no
            // newline is added.
            out.write(uid.getBytes(StandardCharsets.UTF_8));
        }
    }
}
