/*
 * Radio button used in the bottom navigation bar. It remembers the drawable passed to
 * setButtonDrawable and a badge count. setRedDotNum stores the count silently, while markRedDot
 * changes it and requests a redraw.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * 底部菜单按钮
 */
public class NavButton extends AppCompatRadioButton {


    /**
     * Copy of the last drawable given to setButtonDrawable, kept after the superclass call.
     */
    private Drawable buttonDraw;
    private int redDotNum = 0;//不传为没有

    public NavButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NavButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavButton(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    @Override
    public void setButtonDrawable(Drawable buttonDraw) {
        super.setButtonDrawable(buttonDraw);
        this.buttonDraw = buttonDraw;
    }

    public void setRedDotNum(int redDotNum){
        // Stores the count without invalidate, so it is meant to be set before the first draw.
        this.redDotNum = redDotNum;
    }

    public void markRedDot(int number){
        // Zero, negative and unchanged counts are ignored, so this never clears a badge. Example:
        // with a count of 3, markRedDot(3) and markRedDot(0) do nothing, while markRedDot(5)
        // stores 5 and redraws.
        if (number > 0 && number != redDotNum) {
            redDotNum = number;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
