/*
 * Base class for fragments. Like BaseActivity, it optionally registers with EventBus between
 * onCreate and onDestroy, hands non-null events to receiveEvent on the main thread, and keeps one
 * loading dialog. Unlike BaseActivity, it does not join the application's activity list.
 */
package com.daltara.ejingwu.standard.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：按需注册 EventBus，提供加载框、提示和收起软键盘。
 */
public class BaseFragment extends Fragment {

    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRegisterEventBus must answer the same way in onDestroy, so that register and
        // unregister pair up.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 子类返回 true 时注册 EventBus，事件在主线程交给 receiveEvent
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    protected void receiveEvent(Event event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    /**
     * Takes a context because getActivity may be null. A dialog already showing is left as it is,
     * not retitled, and the text is always the loading string.
     */
    public void showLoadingDialog(Context context) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = CommonUtils.CreateLoadingDialog(context, context.getString(R.string.loading));
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toastMessage(String message) {
        // getActivity is null before the fragment is attached and after it is detached; in that
        // case no toast is shown.
        if (getActivity() != null) {
            ToastUtils.ToastShort(getActivity(), message);
        }
    }

    /**
     * 收起软键盘
     */
    public void hiddenInput(View view) {
        // Uses the view's own context, so no activity reference is needed.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
