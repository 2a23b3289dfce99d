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
import com.b.a.c.a_2;

import java.util.List;

/**
 * Each constant is an anonymous subclass, because of the trailing braces. Java records the generic
 * superclass of such a class, so the full type argument, such as List<UserProfile>, stays readable
 * at runtime despite erasure.
 */
public class TypeDefine {

    public static final a_2<List<UserProfile>> TYPE_CONTACT_LIST = new a_2<List<UserProfile>>() {
    };
    public static final a_2<List<FriendReqData>> TYPE_FRIENDREQ_LIST = new a_2<List<FriendReqData>>() {
    };
    public static final a_2<List<NemoReqInfo>> TYPE_NEMO_LIST = new a_2<List<NemoReqInfo>>() {
    };
    public static final a_2<List<VodFile>> TYPE_VOD_FILE_LIST = new a_2<List<VodFile>>() {
    };
    public static final a_2<List<KeyNemoEvent>> TYPE_KEY_EVENT_LIST = new a_2<List<KeyNemoEvent>>() {
    };
    public static final a_2<List<UserDevice>> TYPE_DEVICE_LIST = new a_2<List<UserDevice>>() {
    };
    public static final a_2<List<CloudMeetingRoom>> TYPE_CLOUD_MEETING_ROOM_LIST = new a_2<List<CloudMeetingRoom>>() {
    };
    /**
     * Despite the LIST suffix, this is typed as a single VodStorageSpace, not a list.
     */
    public static final a_2<VodStorageSpace> TYPE_STORAGE_SPACE_LIST = new a_2<VodStorageSpace>() {
    };
    public static final a_2<UserConfig> TYPE_USER_CONFIG = new a_2<UserConfig>() {
    };
    /**
     * Typed as a list of strings, not a single string.
     */
    public static final a_2<List<String>> TYPE_STRING = new a_2<List<String>>() {
    };
    public static final a_2<List<AlbumRestData>> TYPE_ALBUM_LIST = new a_2<List<AlbumRestData>>() {
    };
    public static final a_2<List<Promotion>> TYPE_PROMOTION_LIST = new a_2<List<Promotion>>() {
    };
    public static final a_2<List<OperationActivity>> TYPE_OPERATION_ACTIVITY_LIST = new a_2<List<OperationActivity>>() {
    };

}
