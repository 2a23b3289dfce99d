/*
 * Resolves the app's cache directories and does small file chores with them: names from paths,
 * deleting, clearing and writing. Paths are returned with a trailing separator so callers can
 * append a file name directly. Each subdirectory getter creates its directory if needed, so its
 * result can be written to right away.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 缓存目录：外部缓存目录（没有时用内部缓存目录）下的 image、video、audio，返回的路径都以 "/" 结尾
 */
public class FileUtils {

    public static String getCacheDir(Context context) {
        // The external cache can be missing, for example when shared storage is not mounted, so
        // the internal cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getImageCacheDir(Context context) {
        return getSubDir(context, "image");
    }

    public static String getVideoCacheDir(Context context) {
        return getSubDir(context, "video");
    }

    public static String getAudioCacheDir(Context context) {
        return getSubDir(context, "audio");
    }

    private static String getSubDir(Context context, String name) {
        File dir = new File(getCacheDir(context) + name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so a directory that cannot be made shows up
            // later as a failed write.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 路径或地址最后一个 "/" 之后的部分，例如 "http://a/b/c.jpg" 得到 "c.jpg"
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Without a '/', lastIndexOf gives -1, so the whole string is returned. A trailing '/'
        // gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static void deleteCacheFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Only regular files are deleted. A directory path or a path that does not exist is
            // ignored.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 清除图片、视频、语音缓存文件（退出登录时）
     */
    public static void clearCacheFiles(Context context) {
        for (String dir : new String[]{getImageCacheDir(context), getVideoCacheDir(context), getAudioCacheDir(context)}) {
            // listFiles returns null when the directory cannot be read. Only direct children are
            // deleted, and a non-empty subdirectory would stay.
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public static void writeFile(String path, String content, boolean append) {
        // try-with-resources closes the writer even when write fails. append chooses between
        // appending and overwriting.
        try (FileWriter writer = new FileWriter(path, append)) {
            writer.write(content);
        } catch (IOException e) {
            LogUtils.e("FileUtils", "writeFile " + path, e);
        }
    }
}
