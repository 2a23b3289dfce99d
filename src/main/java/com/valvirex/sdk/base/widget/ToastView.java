/*
 * A View that draws only a rounded-rectangle outline, using rectColor, a borderWidth stroke and a
 * fixed corner radius. The setters only store values; the new values take effect on the next
 * onDraw.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToastView extends View {
	
	private int rectColor = Color.TRANSPARENT;
	/**
	 * The 2px default stroke matches the 1px inset in onDraw.
	 */
	private int borderWidth = 2;
	private int cornerRadius = 6;
	
	private Paint paint;
	
	public ToastView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        paint.setColor(rectColor);
        paint.setStrokeWidth(borderWidth);
        
        // Drawing TRANSPARENT with the default blend mode leaves the canvas unchanged.
        canvas.drawColor(Color.TRANSPARENT);
        // A stroke is centred on the path. Insetting by 1px keeps half of a 2px stroke inside the
        // view, so the edges are not clipped.
        canvas.drawRoundRect(new RectF(1, 1, width - 1, height - 1), cornerRadius, cornerRadius, paint);
    }

	public int getRectColor() {
		return rectColor;
	}

	/**
	 * No invalidate is called here, so the new color shows only on the next redraw.
	 */
	public void setRectColor(int rectColor) {
		this.rectColor = rectColor;
		paint.setColor(rectColor);
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}
}
