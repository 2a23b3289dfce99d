package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltara.ejingwu.standard.utils.GlideUtils;

/**
 * Picture slot: shows the default image until a picture path is set, then the picture with a
 * delete button in its corner (unless hidden). While enabled, a tap asks the listener to capture a
 * picture into an empty slot, or to browse the one shown; the delete button clears the slot and
 * tells the listener.
 */
public class SelectImageLayout extends FrameLayout {

    public enum CaptureMode {
        PICTURE
    }

    private final RoundedImageView mImageView;
    private final TextView mDeleteView;
    private final float mDensity;
    private String mImagePath;
    private int mDefaultImageResId;
    private boolean mEnable;
    private boolean mDeleteShown = true;
    private SelectImageListener mListener;

    public SelectImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mImageView = new RoundedImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDeleteView = new TextView(context);
        mDeleteView.setText("×");
        mDeleteView.setTextColor(0xffffffff);
        mDeleteView.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xffe53935);
        mDeleteView.setBackgroundDrawable(circle);
        int size = (int) (20 * mDensity);
        addView(mDeleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        mDeleteView.setVisibility(GONE);

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEnable || mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mImagePath)) {
                    mListener.onCapture(SelectImageLayout.this, CaptureMode.PICTURE);
                } else {
                    mListener.onBrowser(SelectImageLayout.this, mImagePath);
                }
            }
        });
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = mImagePath;
                deleteImage();
                if (mListener != null) {
                    mListener.onDelete(SelectImageLayout.this, path);
                }
            }
        });
    }

    public void setSelectImageListener(SelectImageListener listener) {
        mListener = listener;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
        if (TextUtils.isEmpty(mImagePath)) {
            mImageView.setImageResource(resId);
        }
    }

    public void setIsRoundCorner(boolean roundCorner) {
        mImageView.setCornerRadius(roundCorner ? 5 * mDensity : 0);
    }

    /**
     * Oval or rounded picture with a border; width and radius in dp.
     */
    public void setImageFace(boolean oval, float borderWidth, int borderColor, int cornerRadius) {
        mImageView.setOval(oval);
        mImageView.setBorderWidth(borderWidth * mDensity);
        mImageView.setBorderColor(borderColor);
        mImageView.setCornerRadius(cornerRadius * mDensity);
    }

    /**
     * A local file path or a URL; empty shows the default image.
     */
    public void setImagePath(String path) {
        mImagePath = path;
        if (TextUtils.isEmpty(path)) {
            deleteImage();
            return;
        }
        GlideUtils.loadImage(getContext(), path, mDefaultImageResId, mImageView);
        mDeleteView.setVisibility(mDeleteShown ? VISIBLE : GONE);
    }

    public String getImagePath() {
        return mImagePath;
    }

    /**
     * Empties the slot without telling the listener.
     */
    public void deleteImage() {
        mImagePath = null;
        Glide.clear(mImageView);
        mImageView.setImageResource(mDefaultImageResId);
        mDeleteView.setVisibility(GONE);
    }

    public void showDelete() {
        mDeleteShown = true;
        mDeleteView.setVisibility(TextUtils.isEmpty(mImagePath) ? GONE : VISIBLE);
    }

    public void hideDelete() {
        mDeleteShown = false;
        mDeleteView.setVisibility(GONE);
    }

    public interface SelectImageListener {
        void onDelete(SelectImageLayout layout, String imagePath);

        void onBrowser(SelectImageLayout layout, String imagePath);

        void onCapture(SelectImageLayout layout, CaptureMode mode);
    }
}
