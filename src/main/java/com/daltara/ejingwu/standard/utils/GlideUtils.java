/*
 * Loads images into ImageView widgets with Glide, either as they are or shaped into a circle or a
 * rounded rectangle. The shaped variants first centre-crop the image to the view size and then
 * pass the cropped bitmap to drawRounded. drawRounded paints it through a BitmapShader onto a
 * bitmap taken from Glide's pool when one is free. Each transformation's getId returns a distinct
 * key, so every shape is cached on its own.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 图片加载（Glide）：普通、圆形、圆角
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // crossFade fades the image in over the previous content instead of replacing it
        // instantly.
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * defaultResId 为加载中和加载失败时显示的图
     */
    public static void loadImage(Context context, String url, int defaultResId, ImageView imageView) {
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId).crossFade().into(imageView);
    }

    /**
     * 只在加载失败时显示 errorResId；不做渐变，自带圆角的控件直接拿到图片
     */
    public static void loadImageWithError(Context context, String url, int errorResId, ImageView imageView) {
        Glide.with(context).load(url).error(errorResId).dontAnimate().into(imageView);
    }

    public static void loadCircleImage(Context context, ImageView imageView, String url) {
        // Transformations run in the order given, so the circle is cut from the already
        // centre-cropped bitmap.
        Glide.with(context).load(url).transform(new CenterCrop(context), new CircleTransform(context)).into(imageView);
    }

    public static void loadCircleImage(Context context, ImageView imageView, String url, int defaultResId) {
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId)
                .transform(new CenterCrop(context), new CircleTransform(context)).into(imageView);
    }

    /**
     * radius 为圆角半径（像素）
     */
    public static void loadCornerImage(Context context, ImageView imageView, String url, int radius) {
        // The radius is applied to the cropped bitmap, so it is in pixels of that bitmap, which
        // matches the view size after centre crop.
        Glide.with(context).load(url).transform(new CenterCrop(context), new CornerTransform(context, radius)).into(imageView);
    }

    public static void loadCornerImage(Context context, ImageView imageView, String url, int defaultResId, int radius) {
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId)
                .transform(new CenterCrop(context), new CornerTransform(context, radius)).into(imageView);
    }

    private static Bitmap drawRounded(BitmapPool pool, Bitmap source, float radius, boolean circle) {
        // In circle mode the output is a square the size of the shorter side. Otherwise the output
        // keeps the source size.
        int size = Math.min(source.getWidth(), source.getHeight());
        int width = circle ? size : source.getWidth();
        int height = circle ? size : source.getHeight();
        // A pooled bitmap of the exact size and config is reused when available. A new one is made
        // only when the pool has none.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats the edge pixels if drawing goes past the source, so no gaps appear at the
        // borders.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (circle) {
            Matrix matrix = new Matrix();
            // The shader is shifted so the square window sits in the middle of the source. For a
            // 300x200 source, size is 200 and the shift is -50 in x and 0 in y.
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        if (circle) {
            // Pixels outside the circle are never painted, so they keep whatever the result bitmap
            // already holds.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        } else {
            // Rounded corners use the same radius on both axes, so the corners are circular arcs.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        }
        return result;
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The radius argument is unused in circle mode, so 0 is passed.
            return drawRounded(pool, toTransform, 0, true);
        }

        @Override
        public String getId() {
            // Glide uses this string as part of the cache key for transformed images.
            return "GlideUtils.CircleTransform";
        }
    }

    private static class CornerTransform extends BitmapTransformation {

        private final int radius;

        CornerTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return drawRounded(pool, toTransform, radius, false);
        }

        @Override
        public String getId() {
            // The radius is part of the key, so the same image with different radii is cached
            // separately.
            return "GlideUtils.CornerTransform" + radius;
        }
    }
}
