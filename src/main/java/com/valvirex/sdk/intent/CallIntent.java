/*
 * Writes call details into an Intent as extras under fixed string keys, and static getters read
 * them back using the same keys. A caller fills an intent with populateCallIntent, and the
 * receiving side reads each value back separately, so a key must not change on one side only. Each
 * getter returns null for an object extra that was never written. getCallIndex reads a key that
 * populateCallIntent never writes, so it returns 0 unless some other code has put that extra.
 */
package com.valvirex.sdk.intent;

import android.content.Intent;
import android.os.Parcelable;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;

public class CallIntent extends Intent {

    /**
     * Sets the action and all seven extras; the four object arguments are cast to Parcelable, so a
     * non-null value whose type does not implement it throws ClassCastException, while null values
     * are stored as null.
     */
    public static void populateCallIntent(Intent intent, String action, UserProfile peerContact,
                                          UserDevice peerDevice, PeerType peerType,
                                          CallMode mode,String callRemoteUri,String remotePhone,String callLocalType) {
        intent.setAction(action);
        intent.putExtra("key_contact", (Parcelable) peerContact);
        intent.putExtra("key_device", (Parcelable) peerDevice);
        intent.putExtra("key_peer_type", (Parcelable) peerType);
        intent.putExtra("key_callmode", (Parcelable) mode);
        intent.putExtra("key_remote_uri", callRemoteUri);
        intent.putExtra("key_remote_phone", remotePhone);
        intent.putExtra("key_call_localtype", callLocalType);

    }

    /**
     * Falls back to 0 when the extra is missing, so an intent without it reads the same as index
     * 0.
     */
    public static int getCallIndex(Intent intent) {
        return intent.getIntExtra("callIndex", 0);
    }

    public static UserDevice getUserDevice(Intent intent ) {
        return intent.getParcelableExtra("key_device");
    }
    public static PeerType getPeerType(Intent intent ) {
        return intent.getParcelableExtra("key_peer_type");
    }
    public static CallMode getCallMode(Intent intent) {
        return intent.getParcelableExtra("key_callmode");
    }
    public static String getRemoteUri(Intent intent){
        return intent.getStringExtra("key_remote_uri");
    }
    public static String getRemotePhone(Intent intent){
        return intent.getStringExtra("key_remote_phone");
    }
    public static String getCallLocalType(Intent intent){
        return intent.getStringExtra("key_call_localtype");
    }

}
