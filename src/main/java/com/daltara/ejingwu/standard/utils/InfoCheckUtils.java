/*
 * Static helpers that check name strings against regular expressions, test for and delete plain
 * files by path, and build a ".jpg" file name from the current time; the methods keep no shared
 * state.
 */
package com.daltara.ejingwu.standard.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 描述：用户信息检测帮助类
 */

public class InfoCheckUtils {

    // 检测姓名格式
    public static boolean isName(String userName) {
        // Accepts 1 to 10 characters, each a common CJK ideograph, a middle dot or a space.
        String pattern = "^([\\u4e00-\\u9fa5\\\u00b7\\u0020]{1,10})$";
        return Pattern.compile(pattern).matcher(userName).matches();
    }

    // 检测拼音格式
    public static boolean isEnglishName(String userName) {

        String patternF = "[a-zA-Z]{1,10}";

        // matches() must cover the whole input, so "Li" passes but "Li Na" fails on the space.
        return Pattern.compile(patternF).matcher(userName).matches();
    }

    public static boolean isFileExists(String filePath) {
        boolean isExists = false;
        if (filePath != null) {
            File file = new File(filePath);
            // A null path or a directory yields false.
            isExists = file.isFile() && file.exists();
        }
        return isExists;
    }

    public static void deleteCacheFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                file.delete();
                file.deleteOnExit();
            }
        }
    }

    /**
     * 获取以当前系统时间戳命名的图片文件名
     *
     * @return 时间戳文件名
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeStampFileName() {
        String stamp;
        long nowDate = System.currentTimeMillis();
        Date date = new Date(nowDate);
        // The name is date digits, hour-minute and seconds joined by dots, so two calls within one
        // second produce the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmm.ss");
        stamp = sdf.format(date);
        stamp += ".jpg";

        return stamp;
    }
}
