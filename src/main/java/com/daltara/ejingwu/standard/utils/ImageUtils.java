/*
 * Helpers for photo files and views, with no shared state. A path from getRealFilePath can go to
 * getBitmapDegree for the EXIF rotation and to compressFile for a size-bounded JPEG copy. A
 * decoded bitmap can be turned or scaled through the Matrix helpers, each of which returns a new
 * bitmap. recycleBGBitmap detaches a view's background drawable.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 把图片压缩到 maxSize KB 以内（逐步降低 JPEG 质量），写到 targetPath。
     * 返回压缩后的文件路径；图片读不出或写入失败时返回原路径
     */
    public static String compressFile(String existPath, String targetPath, int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeFile(existPath);
        if (bitmap == null) {
            return existPath;
        }
        // The whole JPEG is held in memory, so each attempt can be measured with size() before
        // anything touches the disk; reset() empties it between attempts.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, … down to 10 and stops there even if the result is still too
        // large. Example: maxSize 200 allows 204800 bytes; 350000 bytes at 100 and 190000 at 90
        // stops at quality 90.
        while (out.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already in out, so the bitmap is freed before the file write.
        bitmap.recycle();
        // When targetPath equals existPath the source file is overwritten, which is safe here
        // because decoding finished before this point.
        try (FileOutputStream fos = new FileOutputStream(targetPath)) {
            out.writeTo(fos);
            return targetPath;
        } catch (IOException e) {
            LogUtils.e("ImageUtils", "compressFile " + targetPath, e);
            return existPath;
        }
    }

    /**
     * 原地压缩到 maxSize KB 以内
     */
    public static void compressFile(String path, int maxSize) {
        compressFile(path, path, maxSize);
    }

    /**
     * 照片 EXIF 里记录的旋转角度：0、90、180 或 270
     */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag falls back to ORIENTATION_NORMAL, and mirrored orientations also reach
            // the default and give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filtering on, the result is sized to the rotated bounds, so 90 or 270 swaps width
        // and height; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Uri 对应的本地文件路径：file:// 直接取路径，content:// 查媒体库
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Any scheme other than file or content leaves path null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves path null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 释放控件背景图：去掉背景，位图交给垃圾回收。
     * 背景也可能是资源图片，它的位图由各处共用，所以不调用 recycle
     */
    public static void recycleBGBitmap(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        view.setBackgroundDrawable(null);
        if (background != null) {
            // Clearing the callback drops the drawable's reference back to the view.
            background.setCallback(null);
        }
    }
}
