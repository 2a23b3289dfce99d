/*
 * Downloads an image, shrinks it, blurs it with a two-pass box blur, and saves it as a JPEG in the
 * image cache. The file is named after the last part of the URL, so a later save from the same URL
 * overwrites it. The work runs on the calling thread, and the listener is then called on the main
 * thread.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像背景：下载图片、模糊后存到图片缓存目录（文件名同地址里的文件名）
 */
public class ImageBlurUtil {

    /**
     * The width and height are divided by this before blurring: 1000x800 becomes 250x200. This
     * cuts the blur cost and widens the blur relative to the image.
     */
    private static final int SCALE = 4;
    /**
     * Each output pixel averages up to 13 pixels along a line: 6 on each side plus itself.
     */
    private static final int RADIUS = 6;

    private final Context context;

    public ImageBlurUtil(Context context) {
        this.context = context;
    }

    public interface OnBlurComplete {
        void onBlurCompleteListener();
    }

    /**
     * 须在子线程调用；结束后（成功与否）在主线程回调，成功时文件在
     * FileUtils.getImageCacheDir + FileUtils.getFileName(url)
     */
    public void UrlToBlurFile(String url, final OnBlurComplete listener) {
        try {
            Bitmap source = download(url);
            // decodeStream returns null for data that is not an image. Nothing is saved then, but
            // the listener is still called.
            if (source != null) {
                Bitmap blurred = blur(source);
                // The source is freed as soon as the blurred copy exists, to keep peak memory
                // lower.
                source.recycle();
                String path = FileUtils.getImageCacheDir(context) + FileUtils.getFileName(url);
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // Quality 90 JPEG. Any alpha is dropped, which is harmless because the blur
                    // output is already opaque.
                    blurred.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                blurred.recycle();
            }
        } catch (IOException e) {
            LogUtils.e("ImageBlurUtil", "UrlToBlurFile " + url, e);
        }
        // The callback is posted after both success and a handled IOException, so the caller
        // cannot tell them apart by the callback alone. It must check whether the file exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBlurCompleteListener();
            }
        });
    }

    private Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second connect and read limits stop a stalled server from blocking the worker thread
        // indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            // The connection is disconnected after the stream is closed, whether or not decoding
            // succeeded.
            connection.disconnect();
        }
    }

    /**
     * 缩小后做横竖两遍均值模糊
     */
    private Bitmap blur(Bitmap source) {
        // Max with 1 keeps a tiny source, such as one 3 pixels wide, from scaling to zero width.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // The first pass blurs rows from pixels into temp. The second blurs columns from temp back
        // into pixels, so pixels holds the final result.
        boxBlur(pixels, temp, width, height, true);
        boxBlur(temp, pixels, width, height, false);
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // createScaledBitmap can return the source itself when the size is unchanged. Recycling it
        // here would then free a bitmap the caller still recycles.
        if (small != source) {
            small.recycle();
        }
        return result;
    }

    private void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        // Horizontal mode walks each row along the width. Vertical mode walks each column along
        // the height, with the same inner loop.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int r = 0, g = 0, b = 0, count = 0;
                // The window is cut off at the edges, so fewer pixels are averaged there: at i = 0
                // only indices 0 to 6 are used, and count is 7.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Alpha is forced to full opacity, and each channel is the integer mean of its
                // window.
                out[index] = 0xff000000 | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
