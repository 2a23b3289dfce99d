package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daltara.ejingwu.standard.R;

/**
 * ImageView drawn with rounded corners, or as an oval (XML attribute oval), with an optional
 * border. Corner radius and border width are in pixels. With a default image set, that image
 * shows whenever there is no other.
 */
public class RoundedImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCornerRadius;
    private float mBorderWidth;
    private boolean mOval;
    private int mDefaultImageResId;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xffffffff);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            mOval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
            a.recycle();
        }
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
        if (getDrawable() == null) {
            setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null && mDefaultImageResId != 0) {
            drawable = ContextCompat.getDrawable(getContext(), mDefaultImageResId);
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBorderWidth / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mClipPath.reset();
        if (mOval) {
            mClipPath.addOval(mRect, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            canvas.drawPath(mClipPath, mBorderPaint);
        }
    }
}
