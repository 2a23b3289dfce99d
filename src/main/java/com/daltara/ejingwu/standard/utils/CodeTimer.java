/*
 * Verification-code countdown that posts progress to an optional Handler: what 1001 on each tick
 * with the remaining seconds, and what 1002 at the end with a label text. The literals match
 * IN_RUNNING and END_RUNNING, and setHandler can swap the target while the timer runs.
 */
package com.daltara.ejingwu.standard.utils;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 发送验证码计时器
 */
public class CodeTimer extends CountDownTimer {
    public static final int IN_RUNNING = 1001;
    public static final int END_RUNNING = 1002;
    private Handler mHandler;
    public CodeTimer(long millisInFuture, long countDownInterval,Handler mHandler) {
        super(millisInFuture, countDownInterval);
        this.mHandler = mHandler;
    }

    @Override
    public void onFinish() {
        if(mHandler!=null)
        mHandler.obtainMessage(1002,"获取验证码"
        ).sendToTarget();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mHandler!=null)
           mHandler.obtainMessage(1001,millisUntilFinished/1000).sendToTarget();
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
