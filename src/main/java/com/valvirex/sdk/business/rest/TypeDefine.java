/*
 * Holds shared Gson TypeToken constants, each capturing a full generic type such as
 * List<UserProfile> for use when parsing REST responses. Each token is an anonymous subclass,
 * which keeps the type argument that erasure would otherwise drop, so Gson can build list elements
 * of the right class instead of generic maps. The tokens are created once as static finals and
 * hold no state, so every caller can share them.
 */
package com.valvirex.sdk.business.rest;

import com.valvirex.sdk.rest.model.AlbumRestData;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.FriendReqData;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.NemoReqInfo;
import com.valvirex.sdk.rest.model.OperationActivity;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TypeDefine {

    public static final TypeToken<List<UserProfile>> TYPE_CONTACT_LIST = new TypeToken<List<UserProfile>>() {
    };
    public static final TypeToken<List<FriendReqData>> TYPE_FRIENDREQ_LIST = new TypeToken<List<FriendReqData>>() {
    };
    public static final TypeToken<List<NemoReqInfo>> TYPE_NEMO_LIST = new TypeToken<List<NemoReqInfo>>() {
    };
    public static final TypeToken<List<VodFile>> TYPE_VOD_FILE_LIST = new TypeToken<List<VodFile>>() {
    };
    public static final TypeToken<List<KeyNemoEvent>> TYPE_KEY_EVENT_LIST = new TypeToken<List<KeyNemoEvent>>() {
    };
    public static final TypeToken<List<UserDevice>> TYPE_DEVICE_LIST = new TypeToken<List<UserDevice>>() {
    };
    public static final TypeToken<List<CloudMeetingRoom>> TYPE_CLOUD_MEETING_ROOM_LIST = new TypeToken<List<CloudMeetingRoom>>() {
    };
    /**
     * Despite its name, this captures a single VodStorageSpace, so it parses one JSON object and
     * not an array.
     */
    public static final TypeToken<VodStorageSpace> TYPE_STORAGE_SPACE_LIST = new TypeToken<VodStorageSpace>() {
    };
    /**
     * Also captures a single object rather than a list.
     */
    public static final TypeToken<UserConfig> TYPE_USER_CONFIG = new TypeToken<UserConfig>() {
    };
    /**
     * Captures List<String>, so it parses a JSON array of strings.
     */
    public static final TypeToken<List<String>> TYPE_STRING = new TypeToken<List<String>>() {
    };
    public static final TypeToken<List<AlbumRestData>> TYPE_ALBUM_LIST = new TypeToken<List<AlbumRestData>>() {
    };
    public static final TypeToken<List<Promotion>> TYPE_PROMOTION_LIST = new TypeToken<List<Promotion>>() {
    };
    public static final TypeToken<List<OperationActivity>> TYPE_OPERATION_ACTIVITY_LIST = new TypeToken<List<OperationActivity>>() {
    };

}
