/*
 * A title bar view that inflates one layout with left, center and right areas, and offers methods
 * to set text, icons, click listeners, colours and visibility on an area chosen by WhichPlace.
 * Every constructor runs init, so the bar is built and its view references filled however the view
 * is created. Most setters also make the chosen area visible, so callers need not call
 * setVisibility afterwards. Methods differ on a null WhichPlace: the two-argument setTitle,
 * setVisibility and setTitleColorAndSize send it to the right area, while the listener-taking
 * setTitle and setIcon do nothing with it.
 */
package com.daltara.ejingwu.standard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

public class TitleLayout extends FrameLayout {

    private TextView titleView;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView titleImageView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView rightNotifyTextView;
    private LinearLayout leftLayout;
    private FrameLayout rightLayout;
    private RelativeLayout titleLayout;
    private ProgressBar progressBar;
    private InterceptTouchEventRelativeLayout rootLayout;

    public TitleLayout(Context context) {
        super(context);
        init();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent drops the layout_* attributes of the layout's root, and
        // addView then gives it FrameLayout's default match-parent params.
        View view = inflater.inflate(R.layout.layout_title, null);
        addView(view);
        // These lookups search this view's children, so they must stay after addView or they
        // return null.
        titleView = (TextView) findViewById(R.id.textview_title_center);
        leftImage = (ImageView) findViewById(R.id.image_title_left);
        rightImage = (ImageView) findViewById(R.id.image_title_right);
        leftTextView = (TextView) findViewById(R.id.textview_title_left);
        rightTextView = (TextView) findViewById(R.id.textview_title_right);
        rightNotifyTextView = (TextView) findViewById(R.id.notify_size);
        titleImageView = (ImageView) findViewById(R.id.image_title_center);
        leftLayout = (LinearLayout) findViewById(R.id.title_left);
        rightLayout = (FrameLayout) findViewById(R.id.title_right);
        titleLayout = (RelativeLayout) findViewById(R.id.title_center);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        rootLayout = (InterceptTouchEventRelativeLayout) findViewById(R.id.title_itearlayout);
        // Default background colour; setBackColor can replace it later.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.title_background_color));
    }


    /**
     * Any value other than CENTER or LEFT, including null, goes to the right area.
     */
    public void setTitle(String string, WhichPlace which) {
        if (which == WhichPlace.CENTER) {
            titleView.setText(string);
            titleLayout.setVisibility(VISIBLE);
        } else if (which == WhichPlace.LEFT) {
            leftTextView.setText(string);
            leftLayout.setVisibility(VISIBLE);
        } else {
            rightTextView.setText(string);
            rightLayout.setVisibility(VISIBLE);
        }
    }

    public void setRightNotifyTv(String text){
        // Empty or null text hides the badge instead of showing an empty one.
        if(TextUtils.isEmpty(text)){
            rightNotifyTextView.setVisibility(GONE);
        }else{
            rightNotifyTextView.setVisibility(VISIBLE);
            rightNotifyTextView.setText(text);
        }
    }

    /**
     * A null place does nothing here, and a null listener keeps whatever listener the area already
     * has.
     */
    public void setTitle(String string, WhichPlace which, OnClickListener listener) {
        if (which == WhichPlace.CENTER) {
            titleView.setText(string);
            titleLayout.setVisibility(VISIBLE);
            if (listener != null) {
                titleLayout.setOnClickListener(listener);
            }
        } else if (which == WhichPlace.LEFT) {
            leftTextView.setText(string);
            leftLayout.setVisibility(VISIBLE);
            if (listener != null) {
                leftLayout.setOnClickListener(listener);
            }

        } else if (which == WhichPlace.RIGHT) {
            rightTextView.setText(string);
            rightLayout.setVisibility(VISIBLE);
            if (listener != null) {
                rightLayout.setOnClickListener(listener);
            }
        }
    }

    /**
     * As in the two-argument setTitle, a null place falls through to the right area.
     */
    public void setVisibility(WhichPlace which, int visibility) {
        if (which == WhichPlace.CENTER) {
            titleLayout.setVisibility(visibility);
        } else if (which == WhichPlace.LEFT) {
            leftLayout.setVisibility(visibility);
        } else {
            rightLayout.setVisibility(visibility);
        }
    }

    /**
     * These getters return the area containers rather than the text views, so callers can change
     * them or attach their own handlers directly.
     */
    public View getLeftView() {
        return leftLayout;
    }

    public View getRightView() {
        return rightLayout;
    }

    public View getCenterView() {
        return titleLayout;
    }

    /**
     * Boxed parameters let either value be null to leave that attribute unchanged. Size goes
     * through setTextSize(float), so it is in scaled pixels. The area is made visible only when
     * both values are given, and a null place falls to the right area.
     */
    public void setTitleColorAndSize(Float size, Integer color, WhichPlace which) {
        if (which == WhichPlace.CENTER) {
            if (size != null) {
                titleView.setTextSize(size);
            }

            if (color != null) {
                titleView.setTextColor(color);
            }

            if (size != null && color != null) {
                titleLayout.setVisibility(VISIBLE);
            }
        } else if (which == WhichPlace.LEFT) {
            if (size != null) {
                leftTextView.setTextSize(size);
            }

            if (color != null) {
                leftTextView.setTextColor(color);
            }
            if (size != null && color != null) {
                leftLayout.setVisibility(VISIBLE);
            }
        } else {
            if (size != null) {
                rightTextView.setTextSize(size);
            }

            if (color != null) {
                rightTextView.setTextColor(color);
            }

            if (size != null && color != null) {
                rightLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setIcon(int drawbaleId, WhichPlace which,OnClickListener listener) {
        if (which == WhichPlace.CENTER) {
            // A non-positive id leaves the current image as it is, but the area is still shown and
            // the listener still attached. The drawable is set as the view's background, not its
            // image source.
            if (drawbaleId > 0) {
                titleImageView.setBackgroundResource(drawbaleId);
            }

            titleLayout.setVisibility(VISIBLE);
            if(listener != null) {
                titleLayout.setOnClickListener(listener);
            }

        } else if (which == WhichPlace.LEFT) {
            if (drawbaleId > 0) {
                leftImage.setBackgroundResource(drawbaleId);
            }

            leftLayout.setVisibility(VISIBLE);
            if(listener != null) {
                leftLayout.setOnClickListener(listener);
            }
        } else if (which == WhichPlace.RIGHT) {
            if (drawbaleId > 0) {
                rightImage.setBackgroundResource(drawbaleId);
            }

            rightLayout.setVisibility(VISIBLE);
            if(listener != null) {
                rightLayout.setOnClickListener(listener);
            }
        }
    }

    /**
     * Showing the progress bar also shows the right area; hiding it leaves the right area as it
     * is.
     */
    public void setProgressbarVisiblity(int visiblity){
        if(visiblity == VISIBLE){
            rightLayout.setVisibility(VISIBLE);
        }

        progressBar.setVisibility(visiblity);
    }

    public void setBackColor(int color){
        rootLayout.setBackgroundColor(color);
    }

    /**
     * Selects which of the three title areas a call acts on.
     */
    public enum WhichPlace {
        LEFT, CENTER, RIGHT;
    }
}
