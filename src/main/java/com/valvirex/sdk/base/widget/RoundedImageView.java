/*
 * An ImageView that wraps its image and its background through RoundedDrawable.wrap and pushes the
 * corner radius, border, oval flag and scale type to the wrapped drawables. Every setter that
 * changes one of these settings re-runs applyRounding on the image, the background, or both. The
 * background gets radius and border only when roundBackground is true. Scale types other than
 * MATRIX are sent to ImageView as FIT_XY, and the requested type is kept here for the drawables.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.log.L;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvirex.sdk.R;

public class RoundedImageView extends ImageView{
	
	/**
	 * The XML scaleType integer is used directly as an index into this array. Its order must
	 * therefore match the android:scaleType values, and an out-of-range value would throw.
	 */
	private static final ScaleType[] scaleTypes = {
			ScaleType.MATRIX,
			ScaleType.FIT_XY,
			ScaleType.FIT_START,
			ScaleType.FIT_CENTER,
			ScaleType.FIT_END,
			ScaleType.CENTER,
			ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE
	};
	
    private int cornerRadius = 0;
    private int borderWidth = 0;

    private ColorStateList borderColors = ColorStateList.valueOf(0);
    /**
     * Oval defaults to true both here and when the attribute is missing in XML.
     */
    private boolean oval = true;
    private boolean roundBackground = false;
    /**
     * This is the scale type reported by getScaleType. ImageView itself may hold FIT_XY instead.
     */
    private ScaleType scaleType;
    
    private Drawable mBackgroundDrawable;

    /**
     * Keeps the wrapped image so later setting changes can be applied to it again.
     */
    private Drawable drawable;
    /**
     * Holds the last loaded resource id, or 0 after any other image source. It lets
     * setImageResource skip reloading the same id.
     */
    private int imageResId;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundedImageView, defStyle, 0);

        // A value of -1 means the attribute is absent, which falls back to FIT_CENTER.
        int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }

        // The -1 defaults are clamped to 0 below, so a missing attribute and a negative one both
        // give 0.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_valvirex_border_width, -1);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        borderColors = a.getColorStateList(R.styleable.RoundedImageView_valvirex_border_color);
        if (null == borderColors) {
            borderColors = ColorStateList.valueOf(0);
        }

        roundBackground = a.getBoolean(R.styleable.RoundedImageView_round_background, false);
        oval = a.getBoolean(R.styleable.RoundedImageView_is_oval, true);

        // Rounding is re-applied here because any image or background set while the superclass
        // constructor ran was configured before these attributes were read.
        updateMainDrawable();
        updateBorderDrawable();
        
        // The TypedArray must not be read after it is recycled, so this stays last.
        a.recycle();
    }

    /**
     * No attributes are read here, so the field defaults apply, including oval set to true.
     */
    public RoundedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
    
    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (null == scaleType) {
            throw new NullPointerException();
        }

        // Setting the same type again does nothing, so no update or redraw happens.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // For fitting and centering types, ImageView stretches the drawable over the whole
            // view. The requested type reaches the drawables through applyRounding. MATRIX is
            // passed through unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateMainDrawable();
            updateBorderDrawable();
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
    	// Clearing the id ensures that a later setImageResource with the previous id is not
    	// skipped.
    	imageResId = 0;
    	this.drawable = RoundedDrawable.wrap(drawable);
        updateMainDrawable();
        super.setImageDrawable(this.drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
    	imageResId = 0;
    	this.drawable = RoundedDrawable.wrap(bm);
        updateMainDrawable();
        super.setImageDrawable(this.drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // A repeat of the current id is ignored. Calling setImageResource(x) twice loads x only
        // once.
        if (imageResId != resId) {
        	imageResId = resId;
        	drawable = loadResourceDrawable();
            updateMainDrawable();
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // ImageView resolves the URI first. Its result is then sent through setImageDrawable so it
        // is wrapped and rounded like any other image.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }
    
    private Drawable loadResourceDrawable(){
    	Drawable d = null;
        Resources rsrc = getResources();
        if (rsrc != null) {
            if (imageResId != 0) {
                try {
        			d = rsrc.getDrawable(imageResId);
        		} catch (Exception e) {
        			L.w("RoundedImageView",
        					"Unable to find resource: " + imageResId, e);
        			// Don't try again.
        			imageResId = 0;
        		}
            }
            d = RoundedDrawable.wrap(d);
        }
        return d;
    }

    private void updateMainDrawable() {
        applyRounding(drawable,false);
    }
    
    private void updateBorderDrawable(){
    	applyRounding(mBackgroundDrawable,true);
    }

    /**
     * For the background (isBorder), radius and border are 0 unless roundBackground is set. With
     * cornerRadius 12 and roundBackground false, the image gets 12 and the background gets 0. A
     * LayerDrawable is handled by recursing into each layer with the same flag. Any other drawable
     * type is left untouched.
     */
    private void applyRounding(Drawable d,boolean isBorder){
    	if (null != d) {
            if (d instanceof RoundedDrawable) {
                ((RoundedDrawable)d)
                        .setScaleType(scaleType)
                        .setCornerRadius(isBorder && !roundBackground ? 0f : cornerRadius)
                        .setBorderWidth(isBorder && !roundBackground ? 0 : borderWidth)
                        .setBorderColors(borderColors)
                        .setOval(oval);
            } else if (d instanceof LayerDrawable) {
                // loop through layers and apply the rounding to each
                LayerDrawable ld = ((LayerDrawable) d);
                int layers = ld.getNumberOfLayers();
                for (int i = 0; i < layers; i++) {
                	applyRounding(ld.getDrawable(i),isBorder);
                }
            }
        }
    }
    
    @Deprecated
	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Wrapping happens before super sees the drawable, so the view draws the rounded wrapper.
		mBackgroundDrawable = RoundedDrawable.wrap(background);
		updateBorderDrawable();
		super.setBackgroundDrawable(mBackgroundDrawable);
	}
    
	public int getCornerRadius(){
    	return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            updateMainDrawable();
            updateBorderDrawable();
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            updateMainDrawable();
            updateBorderDrawable();
            this.invalidate();
        }
    }

    /**
     * Returns the list's default color, ignoring any state-specific colors.
     */
    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    public void setBorderColor(int color) {
        setBorderColors(ColorStateList.valueOf(color));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public void setBorderColors(ColorStateList colors) {
        // Passing null compares unequal, and the colors are then replaced with
        // ColorStateList.valueOf(0).
        if (!this.borderColors.equals(colors)) {
            this.borderColors = (null != colors) ? colors : ColorStateList.valueOf(0);
            updateMainDrawable();
            updateBorderDrawable();
            // A redraw is requested only when the border has width, since a zero-width border has
            // nothing new to show.
            if (borderWidth > 0) {
                invalidate();
            }
        }
    }

    /**
     * Unlike the other setters, this one re-applies and redraws even when the value is unchanged.
     */
    public void setOval(boolean oval) {
        this.oval = oval;
        updateMainDrawable();
        updateBorderDrawable();
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        // Only the background depends on this flag, so the main image is not updated.
        if (this.roundBackground != roundBackground) {
            this.roundBackground = roundBackground;
            updateBorderDrawable();
            invalidate();
        }
    }
}
