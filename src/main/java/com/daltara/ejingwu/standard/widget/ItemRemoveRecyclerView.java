/*
 * Swipe-to-reveal works by translating a row with setTranslationX and painting the button into the
 * space it leaves, in this view's onDraw; no extra views are added. An OnItemTouchListener follows
 * each gesture. The down picks the row and notes whether one was open. A mostly horizontal move
 * past the touch slop becomes a drag that shifts the row between 0 and -mDeleteWidth. The up
 * either snaps the row or reports a tap. mOpenItem is shared by drawing, scrolling and touch
 * handling and names the single row treated as open.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * RecyclerView whose rows slide left to show a delete button behind them. A tap on a row reports
 * onItemClick, a tap on the shown button reports onDeleteClick; positions are adapter positions.
 * Taps on a clickable view inside a row are left to that view.
 */
public class ItemRemoveRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    private final int mDeleteWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickListener mListener;

    // The row whose delete button is shown, and the row under the current touch
    private View mOpenItem;
    private View mTouchItem;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 80dp, or 240px at density 3; this is also the farthest a row can slide.
        mDeleteWidth = (int) (80 * getResources().getDisplayMetrics().density);
        // The 16sp label is centred on its x coordinate.
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Clears the no-draw flag so onDraw is called for this group, where the button is painted.
        setWillNotDraw(false);
        addOnItemTouchListener(new SwipeTouchListener());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Rows are recycled while scrolling, so an open row is closed first.
                if (newState == SCROLL_STATE_DRAGGING) {
                    // Rows are not closed by recycling alone, so the open one is shut when the
                    // user starts scrolling.
                    closeOpenItem();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float shift = child.getTranslationX();
            // Only rows slid left get a button, and its width follows the shift, so it grows while
            // the row is dragged.
            if (shift < 0) {
                float left = child.getRight() + shift;
                mPaint.setColor(Color.parseColor("#ffe53935"));
                c.drawRect(left, child.getTop(), child.getRight(), child.getBottom(), mPaint);
                mPaint.setColor(Color.WHITE);
                // ascent is negative, so subtracting half of descent+ascent moves the baseline
                // down until the middle of the text sits at the row's middle.
                float baseline = (child.getTop() + child.getBottom()) / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
                // The x is the middle of the fully open button; children are drawn after onDraw,
                // so the sliding row covers whatever part of the label it still overlaps.
                c.drawText("删除", child.getRight() - mDeleteWidth / 2f, baseline, mPaint);
            }
        }
    }

    private void setShift(View item, float shift) {
        item.setTranslationX(shift);
        // Any shift below 0 makes this the open row and 0 clears it, so rows are opened and closed
        // only through here.
        mOpenItem = shift < 0 ? item : null;
        invalidate();
    }

    private void closeOpenItem() {
        if (mOpenItem != null) {
            setShift(mOpenItem, 0);
        }
    }

    private boolean isTap(MotionEvent e) {
        // A tap moved less than the touch slop on both axes and never became a drag.
        return !mDragging && Math.abs(e.getX() - mDownX) < mTouchSlop && Math.abs(e.getY() - mDownY) < mTouchSlop;
    }

    private boolean startsDrag(MotionEvent e) {
        float dx = e.getX() - mDownX;
        // A drag needs a row under the finger, a list that is not already scrolling, and
        // horizontal travel past the slop that exceeds the vertical travel. With slop 16, dx 20
        // and dy 5 starts a drag; dx 20 and dy 25 does not.
        return mTouchItem != null && getScrollState() != SCROLL_STATE_DRAGGING
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY);
    }

    /**
     * The row at height y; unlike findChildViewUnder this also finds a slid row from its button.
     */
    private View findRowAt(float y) {
        // Searches from the last child, which is drawn on top, and adds translationY so animating
        // rows match where they appear. x is ignored, which is how a slid row is found from its
        // button.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (y >= child.getTop() + child.getTranslationY() && y < child.getBottom() + child.getTranslationY()) {
                return child;
            }
        }
        return null;
    }

    private static boolean hasClickableViewAt(View view, float x, float y) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                // Coordinates are moved into the child's own frame before recursing.
                float childX = x - child.getLeft();
                float childY = y - child.getTop();
                // The topmost visible child under the point that is clickable, or that contains a
                // clickable view, decides.
                if (child.isClickable() || hasClickableViewAt(child, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A tap while a row is slid open: on its button it deletes that row, anywhere else it only
     * closes the row.
     */
    private void onTapWhileOpen(MotionEvent e) {
        View item = mOpenItem;
        // Reached from both the intercept path and the touch path; once the row is closed this
        // returns at once, so a tap acts only once.
        if (item == null) {
            return;
        }
        // x is in list coordinates and getRight ignores translation, so with the row fully open
        // this covers exactly the painted button.
        boolean onDelete = item == mTouchItem && e.getX() >= item.getRight() - mDeleteWidth;
        // The position is read before the row closes, and the delete is reported after the row is
        // back at 0.
        int position = getChildAdapterPosition(item);
        closeOpenItem();
        if (onDelete && position != NO_POSITION && mListener != null) {
            mListener.onDeleteClick(position);
        }
    }

    /**
     * RecyclerView hands an event to onTouchEvent only after onInterceptTouchEvent returned true
     * for an earlier event other than the down, so the end of a gesture is handled in both.
     */
    private class SwipeTouchListener implements OnItemTouchListener {

        /**
         * True when a row was already open as this gesture began; such a gesture is kept from the
         * row's own views and ends in onTapWhileOpen or a drag.
         */
        private boolean mOpenAtDown;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    // Found by height only, so a down on the visible button still selects the slid
                    // row.
                    mTouchItem = findRowAt(e.getY());
                    // A drag continues from the row's current shift, so an open row can be dragged
                    // closed.
                    mStartTranslation = mTouchItem != null ? mTouchItem.getTranslationX() : 0;
                    mOpenAtDown = mOpenItem != null;
                    if (mOpenAtDown && mTouchItem != mOpenItem) {
                        // A touch outside the open row only closes it.
                        closeOpenItem();
                    }
                    // While a row is open, the views in the rows get no touch.
                    return mOpenAtDown;
                case MotionEvent.ACTION_MOVE:
                    if (startsDrag(e)) {
                        mDragging = true;
                        // Stops ancestors from taking the horizontal move away.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning true routes the rest of the gesture to onTouchEvent.
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    if (mOpenAtDown) {
                        if (isTap(e)) {
                            onTapWhileOpen(e);
                        }
                        // Consuming the up keeps any row view from seeing a click.
                        return true;
                    }
                    // A plain tap with no open row reports onItemClick unless a clickable view
                    // inside the row lies under the finger.
                    if (isTap(e) && mTouchItem != null && mListener != null
                            && !hasClickableViewAt(mTouchItem, e.getX() - mTouchItem.getLeft(), e.getY() - mTouchItem.getTop())) {
                        int position = getChildAdapterPosition(mTouchItem);
                        if (position != NO_POSITION) {
                            mListener.onItemClick(mTouchItem, position);
                        }
                    }
                    // false lets the row's own views receive the up normally.
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (mDragging) {
                        // Example with mDeleteWidth 160: a start of -160 and a finger moved right
                        // by 100 give -60. The clamp keeps the row between -160 and 0.
                        float shift = mStartTranslation + e.getX() - mDownX;
                        setShift(mTouchItem, Math.max(-mDeleteWidth, Math.min(0, shift)));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        // Snaps at half the button: -60 is above -80 and closes, while -100 opens
                        // fully. A cancel snaps the same way.
                        setShift(mTouchItem, mTouchItem.getTranslationX() < -mDeleteWidth / 2f ? -mDeleteWidth : 0);
                    } else if (e.getActionMasked() == MotionEvent.ACTION_UP && isTap(e)) {
                        onTapWhileOpen(e);
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Positions are adapter positions read at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(int position);
    }
}
