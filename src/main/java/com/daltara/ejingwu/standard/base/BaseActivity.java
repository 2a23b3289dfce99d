/*
 * Base class for screens. onCreate adds the activity to the application's list and, if the
 * subclass opts in, registers it with EventBus; onDestroy closes the loading dialog and undoes
 * both steps in reverse order. Events arrive on the main thread in onEventBusCome and reach
 * subclasses through receiveEvent. Each activity keeps at most one tracked loading dialog, and the
 * toast and show methods are aliases of one another.
 */
package com.daltara.ejingwu.standard.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有界面的基类：登记到应用的界面列表（一键关闭），按需注册 EventBus，提供加载框、提示和收起软键盘。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Holds only the latest dialog from showLoadingDialog; a new one replaces the reference
     * whenever the old one is no longer showing.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaltaraApplicationLike.getInstance().addBaseActivity(this);
        // isRegisterEventBus is asked again in onDestroy, so it must give the same answer for the
        // whole life of the activity, or register and unregister will not pair up.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so it does not outlive its
        // window.
        dismissLoadingDialog();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        DaltaraApplicationLike.getInstance().removeBaseActivity(this);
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

    /**
     * EventBus finds this method by its annotation, so it must stay public. Null events are
     * dropped before they reach subclasses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading));
    }

    public void showLoadingDialog(int resId) {
        showLoadingDialog(getString(resId));
    }

    /**
     * 加载框已显示时只更新文字（上传进度就这样刷新）
     */
    public void showLoadingDialog(String message) {
        // Retitling needs a TextView with id android.R.id.message inside the dialog, the view this
        // line looks up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            ((TextView) loadingDialog.findViewById(android.R.id.message)).setText(message);
        } else if (!isFinishing()) {
            loadingDialog = CommonUtils.CreateLoadingDialog(this, message);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void toastMessage(String message) {
        ToastUtils.ToastShort(this, message);
    }

    public void toastMessage(int resId) {
        ToastUtils.ToastShort(this, resId);
    }

    public void showToast(String message) {
        toastMessage(message);
    }

    public void showToastById(int resId) {
        toastMessage(resId);
    }

    /**
     * 收起软键盘
     */
    public void hiddenInput(View view) {
        // getSystemService can return null, hence the check. The view's window token selects which
        // window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
