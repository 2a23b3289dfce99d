/*
 * Gives the one fixed location where an ID card photo is stored.
 */
package com.daltara.ocr.activity;

import android.content.Context;

import java.io.File;

/**
 * 身份证识别拍照的图片文件
 */
public class OcrFileHelper {

    public static File getSaveFile(Context context) {
        // Every call returns the same file in internal storage, so each new photo overwrites the
        // last one.
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
