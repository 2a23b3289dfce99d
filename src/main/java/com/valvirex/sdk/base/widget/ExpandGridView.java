/*
 * A GridView that measures itself tall enough to show every row instead of scrolling, and that can
 * hand touches released over empty space to an optional listener. Without a listener, touches get
 * normal GridView handling.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ExpandGridView extends GridView{
	
     public ExpandGridView(Context context, AttributeSet attrs) {
          super(context, attrs);
     }
     
     public ExpandGridView(Context context) {
          super(context);
     }
     
     public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
     }
     
     /**
      * Null until a listener is set; while null, onTouchEvent skips blank-area detection.
      */
     private OnTouchBlankPositionListener touchBlankListener;
     
     public interface OnTouchBlankPositionListener{
         /**
          * 当GridView的非item区域被点击时回调
          * @return 该点击事件是否被消费掉
          */
         public boolean onTouchBlank();
     }
     
     public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener l){
        touchBlankListener = l;
     }

     @Override
     public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          // Size uses the top two bits for the mode, so the largest size is shifted down to fit.
          // AT_MOST with that size lets the grid take its full content height.
          int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
          super.onMeasure(widthMeasureSpec, expandSpec);
     }
     
     @Override
     public boolean onTouchEvent(MotionEvent ev) {
         if(touchBlankListener != null){
             if (!isEnabled()) {
                 // A disabled view that is clickable still consumes the touch  
                 // events, it just doesn't respond to them.  
                 return isClickable() || isLongClickable();  
             }  
             switch (ev.getActionMasked()) {  
                     case MotionEvent.ACTION_UP:  
                     // Only the release is checked. Down and move events still reach the GridView,
                     // and the listener's result replaces its handling of that release.
                     if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
                         return touchBlankListener.onTouchBlank();
                     }
             } 
         }
         return super.onTouchEvent(ev);
     }     
}
