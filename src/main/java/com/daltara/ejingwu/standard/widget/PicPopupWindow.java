/*
 * A full-width popup shown at the bottom of the screen with three options: take a photo, pick from
 * the album, or cancel. The two picture options call the matching callback on the listener given
 * to the constructor and then close the popup. Cancel only closes it, and calling showPopupWindow
 * again while it is open also closes it.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daltara.ejingwu.standard.R;

public class PicPopupWindow extends PopupWindow implements OnClickListener {

	private final View conentView;
	private OnChoosePicListener mOnChoosePicListener;

	public PicPopupWindow(Context context, OnChoosePicListener mOnChoosePicListener) {
		this.mOnChoosePicListener = mOnChoosePicListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent, so the sizes set just below give the popup its
		// width and height.
		conentView = inflater.inflate(R.layout.take_photo_pupupwindow, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setTouchable(true);
			// A fully transparent background is set so that the outside-touch setting can dismiss
			// the popup; PopupWindow needs a non-null background for this on older platform
			// versions.
			setBackgroundDrawable(new ColorDrawable(0x00ffffff));
			setAnimationStyle(R.style.PopupAnimation);

			conentView.findViewById(R.id.takeTv).setOnClickListener(this);
		conentView.findViewById(R.id.albumTv).setOnClickListener(this);
		conentView.findViewById(R.id.cancleTv).setOnClickListener(this);


	}

	// 显示PopupWindow窗口
	public void showPopupWindow(View parent) {
		// Works as a toggle: the first call shows the popup and a second call dismisses it.
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		} else {
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeTv:
			// The listener from the constructor is called before the popup closes, and it must not
			// be null.
			mOnChoosePicListener.onTakePhoto();
				if (isShowing()){
					dismiss();
				}
			break;
		case R.id.albumTv:
			mOnChoosePicListener.onSelectAlbum();
				if (isShowing()){
					dismiss();
				}
			break;
		case R.id.cancleTv:
				if (isShowing()){
					dismiss();
				}
			break;
		default:
			break;
		}
	}



	/**
	 * Callbacks that onClick calls for the two picture options; cancel calls neither of them.
	 */
	public interface OnChoosePicListener {
		/**
		 * 拍照
		 */
		void onTakePhoto();

		/**
		 * 相册
		 */
		void onSelectAlbum();
	}
}
