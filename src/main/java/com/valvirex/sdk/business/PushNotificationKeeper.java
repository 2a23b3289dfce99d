/*
 * Process-wide holder for one push callback: getInstance creates the single instance lazily, using
 * double-checked locking on a volatile field. registerCallback replaces any earlier callback, and
 * HandleRegisterSuccess forwards the push id to it.
 */
package com.valvirex.sdk.business;

class PushNotificationKeeper {

    protected PushNotificationCallback callbacks;

    private PushNotificationKeeper() {

    }

    private static volatile PushNotificationKeeper instance;

    public static PushNotificationKeeper getInstance() {
        if (instance == null) {
            synchronized (PushNotificationKeeper.class) {
                if (instance == null) {
                    instance = new PushNotificationKeeper();
                }
            }
        }
        return instance;
    }


    /**
     * 注册回调接口
     */
    public void registerCallback(PushNotificationCallback callback) {
        this.callbacks = callback;
    }

    /**
     * 推送sdk注册成功
     */
    public void HandleRegisterSuccess(String pushId) {
        // With no registered callback the push id is dropped, so a callback registered later never
        // receives it.
        if (callbacks != null) {
            callbacks.registerSuccess(pushId);
        }
    }
}
