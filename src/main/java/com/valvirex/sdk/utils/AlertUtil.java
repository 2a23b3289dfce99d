/*
 * Shows short floating text notices and modal alert dialogs for calls. A weak reference to a
 * Context, set by init, is used to create one shared ExtendedToast on demand; that toast adds a
 * full-screen, non-touchable overlay view to the WindowManager and removes it again after a delay.
 * Each toastText overload creates the toast if needed and then shows text on it. callToaseText
 * maps call-end and mute reason codes, ignoring case, to string resources and toasts them.
 * popupKickedOut builds a non-cancelable dialog whose single button runs a callback.
 */
package com.valvirex.sdk.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.utils.ResourceUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class AlertUtil {

	/**
	 * Reason codes are compared case-insensitively in callToaseText, and each is mapped there to a
	 * string resource name.
	 */
	private static String DISCONNECT_CALL_REASON_NO_UDP_PACKAGE = "NO_UDP_PACKAGE";

	private static String DISCONNECT_CALL_REASON_CONFMGMT_KICKOUT = "CONFMGMT_KICKOUT";

	private static String DISCONNECT_CALL_REASON_PEER_NOT_FOUND = "PEER_NOT_FOUND";

	private static String DISCONNECT_CALL_REASON_DONT_DISTURB = "DONT_DISTURB";

	private static String DISCONNECT_CALL_REASON_BUSY = "BUSY";

	private static String DISCONNECT_CALL_REASON_EXPIRED = "EXPIRED";

	private static String DISCONNECT_CALL_REASON_ENPERTISE_MODE = "NO_UDP_PACKAGE";

	private static String DISCONNECT_CALL_REASON_USER_NOT_ALLOWED = "USER_NOT_ALLOWED";

	private static String DISCONNECT_CALL_REASON_TEMP_UNAVAILABLE = "TEMP_UNAVAILABLE";

	private static String DISCONNECT_CALL_REASON_TIME_OUT = "TIME_OUT";

	private static String DISCONNECT_CALL_REASON_PEER_NET_DISCONNECT = "PEER_NET_DISCONNECT";

	private static String DISCONNECT_CALL_REASON_INVALID_NEMONO = "INVALID_NEMONO";

	private static String DISCONNECT_CALL_REASON_CLIENT_INTER_ERROR = "CLIENT_INTER_ERROR";

	private static String DISCONNECT_CALL_REASON_LOCAL_NET_DISCONNECT = "LOCAL_NET_DISCONNECT";

	private static String DISCONNECT_CALL_REASON_MCU_CREATE_CONF_FAIL = "MCU_CREATE_CONF_FAIL";

	private static String DISCONNECT_CALL_REASON_MCU_ALLOCATE_RES_FAIL = "MCU_ALLOCATE_RES_FAIL";

	private static String DISCONNECT_CALL_REASON_MGW_ALLOCATE_RES_FAIL = "MGW_ALLOCATE_RES_FAIL";

	private static String DISCONNECT_CALL_REASON_MGW_UNAVAILABLE = "MGW_UNAVAILABLE";

	private static String DISCONNECT_CALL_REASON_TEL_SERVER_FAIL = "TEL_SERVER_FAIL";

	private static String DISCONNECT_CALL_REASON_MEETING_NOT_EXIST = "MEETING_NOT_EXIST";

	private static String DISCONNECT_CALL_REASON_AUTHENTICATION_ERROR = "AUTHENTICATION_ERROR";
	
	/**
	 * Public mute and unmute reason codes, also recognised by callToaseText.
	 */
	public static String CALL_REASON_MUTED_BY_CONF_MANAGER = "MUTED_BY_CONF_MANAGER";
	
	public static String CALL_REASON_UNMUTED_BY_CONF_MANAGER = "UNMUTED_BY_CONF_MANAGER";

	/**
	 * This outer instance exists so that the non-static inner ExtendedToast can be built through
	 * instance.new.
	 */
	private static AlertUtil instance = new AlertUtil();

	/**
	 * Held weakly so this static field does not keep the Context alive; once it is cleared, no new
	 * toast can be created.
	 */
	private static WeakReference<Context> mContext = null;

	/**
	 * One overlay shared by every toastText call, created at most once while a context is
	 * available; the synchronized toastText methods guard its creation.
	 */
	private static ExtendedToast toast;

	/**
	 * Shows a modal alert with the given message and one confirm button; tapping it runs
	 * kickCallback and then dismisses. The back key and outside taps cannot close it, so the
	 * button is the only way out.
	 */
	public static void popupKickedOut(final KickedOutCallback kickCallback, Context context, final String message){
				
		AlertDialog alertDialog = new NemoAlertDialogBuilder(context).setTitle(ResourceUtils.getResStringID("dialog_alert_title")).setMessage(message)
				.setPositiveButton(ResourceUtils.getResStringID("sure"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null callback is allowed, in which case the dialog just closes.
						if (kickCallback != null){
							kickCallback.onKickedOut();
						}
						
						dialog.dismiss();
					}
				}).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	public interface KickedOutCallback{
		public void onKickedOut();
	}

	/**
	 * Keeps the first context until it is collected; later calls are ignored while the stored
	 * context is still reachable.
	 */
	public static void init(Context context){
		if (null == mContext || mContext.get() == null) {
			mContext = new WeakReference<Context>(context);
		}
	}

	public static void alertNoNetwork(){
		toastText(ResourceUtils.getResStringID("no_network_toast"));
	}

	public static void alertPlayVodError(){
		toastText(ResourceUtils.getResStringID("play_vod_network_toast"));
	}

	/**
	 * init must have run first, because mContext is dereferenced directly. If the context is gone
	 * and no toast exists yet, nothing is shown.
	 */
	public synchronized static void toastText(int text){

		if (null == toast && mContext.get() != null) {
			toast = instance.new ExtendedToast(mContext.get());
		} 

		if (toast != null) {
			toast.show(text);
		}
	}


	/**
	 * Uses the same on-demand creation as the int overload and shows a literal string for the
	 * default display time.
	 */
	public synchronized static void toastText(String text){

		if (null == toast && mContext.get() != null) {
			toast = instance.new ExtendedToast(mContext.get());
		}
		
		if (toast != null) {
			toast.show(text);
		}
	}

	/**
	 * duration is in milliseconds; ExtendedToast ignores a value of 0 or less, so nothing is
	 * shown.
	 */
	public synchronized static void toastText(int text,int duration){

		if (null == toast && mContext.get() != null) {
			toast = instance.new ExtendedToast(mContext.get());
		}
		
		if (toast != null) {
			toast.show(text,duration);
		}
	}


	public synchronized static void toastText(String text,int duration){

		if (null == toast && mContext.get() != null) {
			toast = instance.new ExtendedToast(mContext.get());
		}
		
		if (toast != null) {
			toast.show(text,duration);
		}
	}

	/**
	 * Tests text against the reason codes in order, ignoring case, and toasts the resource of the
	 * first match; a null or unknown code shows nothing. Example: "busy" matches BUSY and shows
	 * call_busy. Some codes share a message, e.g. AUTHENTICATION_ERROR also shows
	 * client_inter_error.
	 */
	public static void callToaseText(String text){
		if (text != null) {
			if (text.equalsIgnoreCase(DISCONNECT_CALL_REASON_NO_UDP_PACKAGE)) {
				toastText(ResourceUtils.getResStringID("no_udp_package"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_CONFMGMT_KICKOUT)){
				toastText(ResourceUtils.getResStringID("confmgmt_kickout"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_PEER_NOT_FOUND)){
				toastText(ResourceUtils.getResStringID("peer_not_found"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_DONT_DISTURB)){
				toastText(ResourceUtils.getResStringID("dial_error_disturb_nemo_number"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_BUSY)){
				toastText(ResourceUtils.getResStringID("call_busy"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_EXPIRED)){
				toastText(ResourceUtils.getResStringID("dial_error_no_answer_nemo_number"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_ENPERTISE_MODE)){
				toastText(ResourceUtils.getResStringID("dial_error_disturb_nemo_number"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_USER_NOT_ALLOWED)){
				toastText(ResourceUtils.getResStringID("user_not_allowed"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_TEMP_UNAVAILABLE)){
				toastText(ResourceUtils.getResStringID("temp_unavailable"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_TIME_OUT)){
				toastText(ResourceUtils.getResStringID("call_time_out"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_PEER_NET_DISCONNECT)){
				toastText(ResourceUtils.getResStringID("peer_net_disconnect"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_INVALID_NEMONO)){
				toastText(ResourceUtils.getResStringID("invalid_nemono"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_CLIENT_INTER_ERROR)){
				toastText(ResourceUtils.getResStringID("client_inter_error"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_LOCAL_NET_DISCONNECT)){
				toastText(ResourceUtils.getResStringID("local_net_disconnect"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_MCU_CREATE_CONF_FAIL)){
				toastText(ResourceUtils.getResStringID("mcu_create_conf_fail"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_MCU_ALLOCATE_RES_FAIL)){
				toastText(ResourceUtils.getResStringID("mcu_allocate_res_fail"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_MGW_ALLOCATE_RES_FAIL)){
				toastText(ResourceUtils.getResStringID("mgw_allocate_res_fail"));
			}else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_MGW_UNAVAILABLE)){
				toastText(ResourceUtils.getResStringID("mgw_unailavle"));
			} else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_MEETING_NOT_EXIST)){
				toastText(ResourceUtils.getResStringID("meeting_not_exist"));
			} else if(text.equalsIgnoreCase(DISCONNECT_CALL_REASON_AUTHENTICATION_ERROR)){
				toastText(ResourceUtils.getResStringID("client_inter_error"));
			} else if(text.equalsIgnoreCase(CALL_REASON_MUTED_BY_CONF_MANAGER)){
				toastText(ResourceUtils.getResStringID("muted_by_conf_manager"));
			} else if(text.equalsIgnoreCase(CALL_REASON_UNMUTED_BY_CONF_MANAGER)){
				toastText(ResourceUtils.getResStringID("unmuted_by_conf_manager"));
			}
		}
	}


	/**
	 * Toast built from a layout added directly to the WindowManager; one view is reused, and every
	 * show resets its hide timer.
	 */
	private class ExtendedToast{

		/**
		 * Display time in milliseconds used by the overloads that take no duration.
		 */
		private static final int FLOAT_VIEW_DISPLAY_TIME = 2000;
		private WindowManager mWM;

		private WindowManager.LayoutParams mParams;

		/**
		 * Tracks whether toastView is attached, so that addView runs once per showing and
		 * removeView runs only while attached.
		 */
		private boolean mIsVisible = false;

		/**
		 * Handler() binds to the Looper of the thread that builds the toast, so the hide runnable
		 * runs on that thread.
		 */
		private Handler mHandler = new Handler();

		private View toastView;

		private TextView mTextView;

		// hides the floating view again once its display time is over
		private Runnable mRunnable = new Runnable() {
			public void run() {
				if (mIsVisible) {
					try {
						// Removal failures are swallowed and the view is still marked hidden, so
						// the next show adds it again.
						mWM.removeView(toastView);
					} catch (Exception e) {
					}
					mIsVisible = false;
				}
			}
		};

		@SuppressLint("ResourceAsColor")
		public ExtendedToast(Context context) {
			mWM = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
			mParams = new WindowManager.LayoutParams();
			mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Not focusable or touchable, so the overlay takes no input from the screen beneath;
			// the screen stays on while it shows.
			mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			mParams.gravity = Gravity.CENTER;
			mParams.format = PixelFormat.TRANSLUCENT;
			// Toast window type, laid out full screen and centred, with translucent pixels.
			mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			mParams.verticalMargin = 0.4F;
			mParams.horizontalMargin = 0.4F;
			
			// The layout and text view are looked up by name through ResourceUtils, so the
			// "toast_view" layout must contain a "title_text" TextView.
			toastView = LayoutInflater.from(context).inflate(ResourceUtils.getResLayoutID("toast_view"), null);
			mTextView = (TextView) toastView.findViewById(ResourceUtils.getResIdID("title_text"));
		}

		public void show(int resId) {
			
			mTextView.setText(resId);
			// Showing again while visible only swaps the text; the view is never added twice.
			if (!mIsVisible) {
				mWM.addView(toastView, mParams);
			}
			mIsVisible = true;
			// Removing the pending hide before posting a new one restarts the timer. For example,
			// a second call 1500 ms into a showing keeps the view up for 2000 ms from that call.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);
		}

		public void show(int resId,int duration) {
			
			// A non-positive duration leaves text, visibility and timer unchanged.
			if (duration > 0) {
				mTextView.setText(resId);
				if (!mIsVisible) {
					mWM.addView(toastView, mParams);
				}
				mIsVisible = true;
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, duration);
			}
		}


		/**
		 * String counterpart of show(int), with the same default timer.
		 */
		public void show(String text) {
			
			mTextView.setText(text);
			if (!mIsVisible) {
				mWM.addView(toastView, mParams);
			}
			mIsVisible = true;
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);
		}

		/**
		 * String counterpart of show(int, int); non-positive durations are ignored.
		 */
		public void show(String text,int duration) {
			
			if (duration > 0) {
				mTextView.setText(text);
				if (!mIsVisible) {
					mWM.addView(toastView, mParams);
				}
				mIsVisible = true;
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, duration);
			}
		}
	}
}
