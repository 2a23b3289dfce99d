// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves; the
// push server behind it can't be had. It keeps this install's client id, turns push on and off,
// and hands what the push server would send (receiveTransmission, called by a test or the start)
// to the registered GTIntentService by starting it, as the SDK does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private boolean pushOn = true;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The client id is made once per install and kept, as the server's registration would. */
    public void initialize(Context context, Class userPushService) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        SharedPreferences preferences = this.context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        clientId = preferences.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientId).apply();
        }
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentService = userIntentService;
        deliverClientId();
    }

    /** Null until initialize has registered this install. */
    public String getClientid(Context context) {
        return clientId;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Custom feedback action ids are 90001 to 90999. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Only the arguments are checked and nothing is sent, while the SDK reports the action to
        // the push server.
        return !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId) && actionId >= 90001 && actionId <= 90999;
    }

    /**
     * A pass-through message from the push server. It is dropped, returning false, while push is
     * off or before initialize and registerPushIntentService.
     */
    public boolean receiveTransmission(String taskId, String messageId, byte[] payload) {
        if (!pushOn || context == null || intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage(taskId, messageId, payload)));
        return true;
    }

    private void deliverClientId() {
        if (context != null && intentService != null) {
            context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
