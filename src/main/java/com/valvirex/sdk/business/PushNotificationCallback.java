/*
 * A one-method callback that receives the push id once registration succeeds.
 */
package com.valvirex.sdk.business;

/**
 * Told by PushNotificationKeeper when the push SDK has registered.
 */
public interface PushNotificationCallback {

    void registerSuccess(String pushId);
}
