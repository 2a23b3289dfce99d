/*
 * Base for confirm/cancel dialogs. The constructor applies the theme and layout, sizes the window
 * from the screen width, wires both buttons and the back key, and sets cancelability from the
 * subclass. Subclasses supply the title, the content and whether back may dismiss, and show()
 * reads those texts on each call. Every button path dismisses the dialog and then reports to the
 * optional OnClickEventListener.
 */
package com.daltara.ejingwu.standard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

public abstract class BaseDialog extends Dialog {

	private LinearLayout mAddLayout;
	private LinearLayout mTitleLayout;
	private LinearLayout mCancelAction;
	private LinearLayout mEnterAction;
	protected TextView mTvTitle;
	protected TextView mTvContent;
	protected OnClickEventListener mOnClickEventListener;
	protected Context mContext;
	private TextView mTvEnter;
	private TextView mTvCancel;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Private, so every dialog goes through the public constructor and its fixed theme.
	 */
	private BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * mContext is set before initLocationOnScreen, which reads it to measure the screen. The
	 * abstract and overridable methods called here run before a subclass constructor body, so
	 * their implementations must not depend on subclass fields.
	 */
	public BaseDialog(Context context) {
		this(context, R.style.BleBaseDialog);
		setContentView(R.layout.dialog_ble_base);
		this.mContext = context;
		initLocationOnScreen();
		initView();
		initListener();

		setCanceledOnTouchOutside(false);
		setCancelable(isPhoneBackCanDismiss());
	}

	/**
	 * 初始化dialog
	 */
	private void initLocationOnScreen() {
		getScreenParams();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;
		lp.dimAmount=0.5f;
		// Width is 540/750 of the screen; for example, 1080 px gives 1080*540/750 = 777 after
		// integer division. The height is left to the layout.
		lp.width = getSelfWidth();
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 设置自定义布局
	 * 
	 * @param view
	 */
	public void setView(View view) {
		mAddLayout.addView(view);
	}

	/**
	 * 对话框中内容的各种文本显示
	 */
	public void setDialogText() {
		// Repeats the text setup that show() also performs, reading the subclass values at call
		// time.
		mTvEnter.setText(getEnterActionText());
		mTvCancel.setText(getCancelActionText());
		mTvTitle.setText(getTitleText());
		mTvContent.setText(getContentText());
	}

	/**
	 * 设置对话框标题的文本颜色
	 * 
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		mTvTitle.setTextColor(color);
	}

	/**
	 * 设置对话框取消按钮的文本颜色
	 * 
	 * @param color
	 */
	public void setCancelTextColor(int color) {
		mTvCancel.setTextColor(color);
	}

	/**
	 * 设置对话框内容区域的字体大小
	 * 
	 * @param fontSize
	 */
	public void setContentTextSize(float fontSize) {
		mTvContent.setTextSize(fontSize);
	}

	/**
	 * 设置对话框内容区域文字显示的方式
	 * 
	 * @param gravity
	 */
	public void setContentTextGravity(int gravity) {
		mTvContent.setGravity(gravity);
	}

	/**
	 * 隐藏取消按钮
	 */
	public void hideCancel() {
		mCancelAction.setVisibility(View.GONE);
	}

	/**
	 * 隐藏对话框的标题栏
	 */
	public void hideTitle() {
		mTitleLayout.setVisibility(View.GONE);
	}

	// 是否可以手机返回键结束dialog
	protected abstract boolean isPhoneBackCanDismiss();

	// 对话框的标题
	protected abstract String getTitleText();

	// 对话框的内容
	protected abstract String getContentText();

	private void initView() {
		mAddLayout = (LinearLayout) findViewById(R.id.ll_view);
		mTitleLayout = (LinearLayout) findViewById(R.id.ll_title);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mCancelAction = (LinearLayout) findViewById(R.id.ll_cancel);
		mEnterAction = (LinearLayout) findViewById(R.id.ll_enter);
		mTvEnter = (TextView) findViewById(R.id.tv_enter);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
	}



	private View.OnClickListener mEnterActionListener = new View.OnClickListener() {
        
		@Override
		public void onClick(View v) {
			// Both buttons request dismissal before invoking their callback.
			dismiss();
			if (mOnClickEventListener != null) {
				mOnClickEventListener.onClickEnter();
			}
		}
	};

	private View.OnClickListener mCancelActionListener = new View.OnClickListener() {
        
		@Override
		public void onClick(View v) {
			dismiss();
			if (mOnClickEventListener != null) {
				mOnClickEventListener.onClickCancel();
			}
		}
	};

	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The back key is always consumed. It dismisses the dialog and reports
			// onClickPhoneBack only when the subclass allows it; otherwise it does nothing.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isPhoneBackCanDismiss()) {
					dismiss();
					if (mOnClickEventListener != null) {
						mOnClickEventListener.onClickPhoneBack();
					}
				}
				return true;
			}
			return false;
		}
	};

	private void initListener() {
		mEnterAction.setOnClickListener(mEnterActionListener);
		mCancelAction.setOnClickListener(mCancelActionListener);
		setOnKeyListener(mOnKeyListener);
	}

	// 取消按钮中的文字显示
	protected String getCancelActionText() {
		return mContext.getString(R.string.dialog_cancel);
	}

	// 确定按钮中的文字
	protected String getEnterActionText() {
		return mContext.getString(R.string.dialog_confirm);
	}

	// 根据实际占比来获取自己的宽度
	protected int getSelfWidth() {
		return screenWidth * 540 / 750;
	}

	/**
	 * Uses the same ratio approach for height; for example, 1920 px gives 1920*321/1333 = 462.
	 * Multiplying before dividing keeps integer precision.
	 */
	protected int getSelfHeight() {
		return screenHeight * 321 / 1333;
	}

	@Override
	public void show() {
		// Texts are re-read from the subclass on every show, so changed values appear the next
		// time the dialog opens.
		mTvEnter.setText(getEnterActionText());
		mTvCancel.setText(getCancelActionText());
		mTvTitle.setText(getTitleText());
		mTvContent.setText(getContentText());
		super.show();
	}

	/**
	 * 获取手机屏幕的宽度和高度
	 */
	private void getScreenParams() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}

	/**
	 * 设置监听
	 * 
	 * @param onClickEventListener
	 */
	public void setOnClickEventListener(
			OnClickEventListener onClickEventListener) {
		this.mOnClickEventListener = onClickEventListener;
	}

	/**
	 * Only onClickEnter must be implemented; cancel and back have empty defaults.
	 */
	public abstract static class OnClickEventListener {
		/**
		 * 用户点击确定
		 */
		public abstract void onClickEnter();

		/**
		 * 用户点击取消
		 */
		public void onClickCancel() {
		}

		/**
		 * 用户点击手机返回键
		 */
		public void onClickPhoneBack() {
		}

	}

	/**
	 * 相当于用户点击cancel键
	 */
	public void onClickCancel() {
		// Goes through the button's click listener, so it dismisses the dialog and notifies the
		// listener exactly as a real tap does.
		mCancelAction.performClick();
	}

	/**
	 * 相当于用户点击enter键
	 */
	public void onClickEnter() {
		mEnterAction.performClick();
	}
}
