/*
 * Shows a full-width popup at the bottom of a view with an optional title above a vertical,
 * divided RecyclerView whose adapter each subclass supplies. The constructor builds the whole view
 * once; showPopupWindow then toggles it open or closed. While open, the activity window is dimmed
 * to 0.6 alpha, and the dismiss listener restores it to 1. Item taps are passed through to the
 * caller's listener.
 */
package com.daltara.ejingwu.standard.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;

/**
 * 通用弹框，里面是Recyclerview
 */

public abstract class ListPopupwindow extends PopupWindow {

  private Activity mActivity;

  private OnPopupWindowItemClickListener popupWindowItemClickListener;

  protected abstract BaseQuickAdapter getadapter();


  public ListPopupwindow(Activity activity, OnPopupWindowItemClickListener popupWindowItemClickListener) {
    // Passes a null title, so the title view is hidden.
    this(activity, null, popupWindowItemClickListener);
  }

  /**
   * 当popupWindow显示的时候降低背景的透明度
   */
  public void backgroundAlpha(float value) {
    // The alpha applies to the whole activity window, not just the popup.
    if (mActivity != null) {
      WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
      lp.alpha = value;
      mActivity.getWindow().setAttributes(lp);
    }
  }

  public void showPopupWindow(View parentView) {
    // A second call while showing dismisses, which fires the dismiss listener and restores the
    // alpha.
    if (!this.isShowing()) {
      this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
      backgroundAlpha(0.6f);
    } else {
      this.dismiss();
    }
  }

  public ListPopupwindow(Activity activity, String title, OnPopupWindowItemClickListener popupWindowItemClickListener) {
    this.mActivity = activity;
    this.popupWindowItemClickListener = popupWindowItemClickListener;
    // 加载popupwindow的布局文件
    View contentView = LayoutInflater.from(mActivity).inflate(R.layout.list_popupwindow_layout,
        null);
    TextView tvPopTitle = (TextView) contentView.findViewById(R.id.tv_pop_title);
    // isEmpty treats both null and "" as no title.
    if (TextUtils.isEmpty(title)) {
      tvPopTitle.setVisibility(View.GONE);
    } else {
      tvPopTitle.setVisibility(View.VISIBLE);
      tvPopTitle.setText(title);
    }
    RecyclerView listRv = (RecyclerView) contentView.findViewById(R.id.list_rv);
    LinearLayoutManager manager = new LinearLayoutManager(mActivity);
    listRv.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
    listRv.setLayoutManager(manager);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    this.setFocusable(true);
    this.setOutsideTouchable(true);
    this.setTouchable(true);
    this.setContentView(contentView);
    this.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
    this.setAnimationStyle(R.style.PopupAnimation);
    // The base constructor calls getadapter, so it runs before the subclass's own constructor
    // body; the subclass's adapter must be buildable by then.
    listRv.setAdapter(getadapter());

    // The library's touch listener turns taps into item positions; a null listener means taps are
    // ignored.
    listRv.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (popupWindowItemClickListener != null) {
          popupWindowItemClickListener.onPopupWindowItemClick(adapter, view, position);
        }
      }
    });

    // Runs on every dismissal, including outside taps and back, so the dim never stays behind.
    this.setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss() {
        backgroundAlpha(1f);   //隐藏就背景透明
      }
    });
  }

  /**
   * The adapter is passed along so callers can look up the item at position.
   */
  public interface OnPopupWindowItemClickListener {
    public void onPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position);
  }
}
