/*
 * Keeps the login response, user config, server config response and last sync timestamp in plain
 * fields of this instance, so nothing survives once the object is gone. Every other query or
 * update is a no-op that returns null, 0 or false, except getCmrs, which returns a new empty list.
 * Login state moves in one cycle: saveLoginResponse stores a response. getLoginUser and
 * getLoginDevice read its parts. checkNeedLogin reports whether one is present and, if so, passes
 * its server URL to ApiUriBuilder. saveUserLogout drops it again.
 */
package com.valvirex.sdk.business;

import android.annotation.SuppressLint;
import android.log.L;

import com.valvirex.sdk.api.ApiUriBuilder;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
import com.valvirex.sdk.rest.model.AlbumRestData;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 内存中保存登录信息与配置，其余数据接口为空实现
 */
public class DatabaseAccessor {

    // 用户信息
    private LoginResponse userinfo;

    private final static int MAX_NEMO_KEY_EVENTS=10;

    /**
     * Returns the response last stored by saveLoginResponse, or null before any save or after
     * saveUserLogout; every login accessor below reads through this getter rather than the field.
     */
    public LoginResponse getLoginResponse() {
        return userinfo;
    }

    /**
     * Only saveUserLogout calls this; afterwards getLoginUser, getLoginDevice and getLastLoginUser
     * return null and checkNeedLogin returns true.
     */
    private void clearCachedUserInfo(){
        userinfo = null;
    }

    /**
     * Precondition: a login response with a profile must be stored, because the result of
     * getLoginUser is used directly; the name is changed on that cached object in place and is not
     * stored anywhere else.
     */
    public void updateCurrentUserDisplayName(String name) {
        getLoginUser().setDisplayName(name);
    }

    /**
     * Same precondition as updateCurrentUserDisplayName; only the file name string is set on the
     * cached profile.
     */
    public void updateCurrentUserProfilePicture(String fileName) {
        getLoginUser().setProfilePicture(fileName);
    }

    /**
     * Looks the device up by id and changes the avatar only when a device comes back; a missing
     * device is silently ignored.
     */
    public void updateNemoAvatar(long userDeviceId, String avatar) {

        UserDevice disDevice = getDeviceById(userDeviceId);
        if (disDevice != null) {
            disDevice.setAvatar(avatar);
        }
    }

    /**
     * Null-safe: yields null when no login response is stored, otherwise the profile held by that
     * response.
     */
    public UserProfile getLoginUser() {
        return getLoginResponse() == null ? null : getLoginResponse().getUserProfile();
    }

    /**
     * Same null handling as getLoginUser, but returns the device part of the stored response.
     */
    public UserDevice getLoginDevice() {
        return getLoginResponse() == null ? null : getLoginResponse().getUserDevice();
    }


    /**
     * Ignored when nobody is logged in; otherwise the prompt text is set on the cached response
     * object.
     */
    public void updateUserKickedOutPrompt(String kickedOutPrompt) {
        LoginResponse user = getLoginResponse();
        if (user != null) {
            user.setKickedOutPrompt(kickedOutPrompt);
        }
    }


    /**
     * Synchronized on this instance, so concurrent callers run the check one at a time, and the
     * log line records the calling thread. Returns true when no response is stored; otherwise
     * returns false after the side effect below.
     */
    public synchronized boolean checkNeedLogin() {
        L.d(">>DatabaseAccessor checkNeedLogin"  + Thread.currentThread().getId() + ":" + Thread.currentThread());
        LoginResponse tmpUser = getLoginResponse();
        if (tmpUser == null) {
            L.d("DatabaseAccessor LoginResponse null");
            return true;
        } else {
            // A stored login hands its own server URL to ApiUriBuilder.setServerUrl on every
            // check, reading getLoginResponse again rather than tmpUser.
            ApiUriBuilder.setServerUrl(getLoginResponse().getServerUrl());
            return false;
        }
    }


    /**
     * Alias of getLoginResponse; no separate record of earlier logins is kept, so after logout
     * this also returns null.
     */
    public LoginResponse getLastLoginUser() {
        return getLoginResponse();
    }

    /**
     * Replaces any earlier response without merging, and passing null has the same effect as
     * saveUserLogout; the response's string form is logged at info level.
     */
    public void saveLoginResponse(LoginResponse response) {
        L.i(">>saveLoginResponse" + response);
        userinfo = response;

    }


    /**
     * Logout only drops the in-memory login response; user config, server config and the sync
     * timestamp keep their values.
     */
    public void saveUserLogout() {
        clearCachedUserInfo();
    }



    /**
     * No-op: the list is discarded and getContacts still returns null afterwards.
     */
    public void saveContactList(List<UserProfile> contacts) {

    }


    /**
     * Returns null rather than an empty list, so callers iterating the result must test for null
     * first.
     */
    public List<UserProfile> getContacts() {

        return null;
    }



    /**
     * Returns null like the other list queries here, so the same null check applies.
     */
    public List<UserDevice> getMyDevices() {

        return null;
    }

    public List<NemoCircle> getMyNemoCircles() {



        return null;
    }


    public VodStorageSpace getMyStorageSpace() {

        return null;
    }

    public UserConfig getUserConfig() {

        // Whatever saveUserConfigResponse stored last, or null before the first save; logout does
        // not reset it.
        return userConfig;
    }

    public List<UserDevice> getDevicesForDeviceList() {

        return null;
    }



    public List<WrappedDevice> getWrappedDevices() {
        return null;
    }


    /**
     * Returns null, not an empty map, so lookups on the result need a null check first.
     */
    public Map<String, String> queryNemoAvatarsByNemoNumber() {

        return null;
    }


    /**
     * The lint suppression concerns building a map keyed by Long; no map is built here and null is
     * returned.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Long, String> queryNemoAvatarsByNemoId() {

        return null;
    }


    /**
     * Always 0, which agrees with getDevicesForDeviceList returning null.
     */
    public long countDevicesForDeviceList() {

        return 0;
    }


    public Config getUserDeviceConfigById(long nemoId) {

        return null;
    }


    public List<VodFile> getVodFiles() {

        return null;
    }


    public VodFile getVodFileByFavoriteId(long favoriteId) {

        return null;
    }


    public VodFile getVodFileByFileId(long favoriteId) {

        return null;
    }


    /**
     * Returns the value stored by saveServerConfigResp, or null until that has been called.
     */
    public ServerConfigResponse getServerConfigResp() {
        return serverConfigResponse;
    }


    public void deleteVodFile(long vodId) {

    }


    public void deleteVodFileByDevice(long nemoId) {

    }


    public void deleteVodFileByFileId(long fileId) {

    }


    /**
     * Returns null for every device id; the key-event setters below discard their arguments, so
     * nothing written through them can be read back.
     */
    public List<KeyNemoEvent> getKeyNemoEvents(long nemoId) {

        return null;
    }


    public void removeKeyNemoEvent(long keyEventId) {

    }


    public void updateKeyNemoEvent(long keyEventId, String extra, boolean favorites) {

    }


    public void updateKeyNemoEvent(KeyNemoEvent keyNemoEvent) {

    }


    public KeyNemoEvent getKeyNemoEvent(long eventId) {

        return null;
    }


    /**
     * Set only by saveUserConfigResponse and read only by getUserConfig.
     */
    private UserConfig userConfig;

    public Config getDeviceConfig(long deviceId) {

        return null;
    }


    /**
     * Set only by saveServerConfigResp and read only by getServerConfigResp.
     */
    private ServerConfigResponse serverConfigResponse;

    public void saveVodStorageSpaceResponse(VodStorageSpace vod) {

    }

    public void updateCallRecordPwd(String pwd, String callRecordId) {

    }

    public void createOrUpdateUserDeviceConfig(Config mNemoConfig){

    }

    public void updateObserverPermission(long nemoId, boolean isObserver) {

    }


    public void updateEnableAutoRecord(long nemoId, String enable) {
    }

    public void saveSyncDeviceListResponse(List<UserDevice> respMyDevices) {

    }


    /**
     * Overwrites the previous config; passing null clears it.
     */
    public void saveUserConfigResponse(UserConfig userConfig) {
        this.userConfig = userConfig;
    }


    public void deleteAllNemoCircles(){

    }


    public void deleteNemoCirclesWithDeviceIds(long[] needDelLocalUserDevice, long[] needDeletedLocalDeviceNemoCircle){

    }


    public void saveFavoriteFiles(List<VodFile> vodList) {

    }


    public void saveVodToFavorite(KeyNemoEvent favoriteEvent) {

    }


    public void saveVodFile(VodFile vodFile) {

    }


    public List<Notification> getNotificationByReadStatus(int statusFlag) {

        return null;
    }


    public List<Notification> getAllNotifications() {

        return null;
    }


    /**
     * Returns 0 for new notifications, and getDeskTopBadgeCount below likewise returns 0.
     */
    public long countNewNotification() {

        return 0;
    }


    public int getDeskTopBadgeCount() {

        return 0;
    }



    public void deleteNotificationById(String id) {


    }

    public void deleteAllNotifications() {


    }

    public void deleteNotificationByNemoId(long id) {

    }




    public void updateNotifsToHasRead() {

    }


    public void deleteNotifications(List<Notification> notifications) {

    }


    public long getLastNotificationTimestamp() {

        return 0;
    }

    /**
     * Holds 0 until updateLastSyncDataTime is called on this instance.
     */
    private long lastSyncDataTimestamp;

    public long getLastSyncDataTimestamp() {

        return lastSyncDataTimestamp;
    }

    public UserProfile getContactById(long id) {

        return null;
    }

    public void createOrUpdateContact(UserProfile updatedContact) {

    }



    public void saveRequestedFriend(UserProfile friend) {

    }

    public void saveRequestedByNemoNumber(UserProfile friend) {

    }


    public List<NemoCircle> queryNemoCircle() {

        return null;
    }

    public long countNemoCircle() {
        return 0;
    }

    public NemoCircle queryNemoCircleById(long nemoCircleId) {

        return null;
    }

    public List<NemoCircle> queryNemoCircleByManagerId(long nemoId) {

        return null;
    }



    public List<NemoCircle> queryNemoCircleByDeviceId(long nemoId) {

        return null;
    }

    public void createOrUpdateNemoCircle(NemoCircle nc) {

    }

    public void updateUserNemoCirclePrivacyByDeviceId(Long nemoNumber, Long nemoCircleId, Boolean privacy) {

    }

    public void updateDeviceNemoCirclePrivacyByDeviceId(Long nemoNumber, Long nemoCircleId, Boolean privacy) {

    }

    public void updateUserNemoCirclePrivacy(Long userNemoId, Long nemoCircleId, Boolean privacy) {

    }

    public void updateDeviceNemoCirclePrivacy(Long deviceNemoId, Long nemoCircleId, Boolean privacy) {

    }

    public void createOrUpdateUserNemoCircle(UserNemoCircle unc) {

    }

    public void createOrUpdateDeviceNemoCircle(DeviceNemoCircle dnc) {

    }

    public void deleteNemoCircleData(long nemoId, boolean isPrivacy) {

    }

    public void deleteNemoCircle(NemoCircle nemoCircle2Del) {

    }

    public void removeDevice(long nemoId) {

    }

    public void removeDevicesByDeviceId(long nemoId) {

    }


    /**
     * Returns null for every id; updateNemoAvatar treats that as no device and changes nothing.
     */
    public UserDevice getDeviceById(long nemoId) {
        return null;
    }

    public void createOrUpdateDevice(UserDevice nemo) {

    }

    public void updateDevice(UserDevice update) {

    }

    public void createIfNotExistsKeyEvent(KeyNemoEvent keyNemoEvent) {


    }

    public KeyNemoEvent queryKeyEventById(long keyNemoId) {

        return null;
    }


    public List<KeyNemoEvent> queryKeyEventByDeviceId(long nemoId) {

        return null;
    }


    public void saveTopKeyEvent(KeyNemoEvent keyEvent) {

    }


    /**
     * Overwrites the cached server config; logout does not clear it.
     */
    public void saveServerConfigResp(ServerConfigResponse config) {
        serverConfigResponse = config;
    }

    public void updatedAllKeyEvents(List<KeyNemoEvent> keyNemoEvents) {

    }

    public int deleteContactRelatedData(long contactId) {
        return 0;
    }

    public void deleteUserNemoCircle(List<UserNemoCircle> userNemoCircleList) {

    }

    public void deleteDeviceNemoCircle(List<DeviceNemoCircle> delList) {

    }

    public void updateEventFavorities(long deviceId, long eventId, boolean favorites) {

    }

    public void removeAutoRecordEventFavoritieStatus(long eventId) {

    }

    public KeyNemoEvent setKeyNemoEventPlayed(long keyEventId) {

        return null;
    }

    public void createOrUpdateNotificationWithReadStatusCheck(Notification notification) {

    }

    public void createOrUpdateNotification(Notification notification) {

    }



    public void updateToFriend(long contactId) {

    }

    public void updateNotificationWhenFriendReqFinish(Notification notification) {

    }

    /**
     * Reports false for every id, and createOrUpdateNotification is a no-op, so neither path
     * stores anything.
     */
    public boolean existNotification(String notificationId) {

        return false;
    }

    public void updateLastNotifTime(long notifTimestamp) {

    }

    /**
     * Stores the value as given, with no check that it is newer than the previous one.
     */
    public void updateLastSyncDataTime(long syncTimeStamp) {
        this.lastSyncDataTimestamp = syncTimeStamp;
    }

    public void updateVodPublicUrl(long id, long nemoId, String publicUrl) {

    }

    public void updateVodDisplayName(long id, String imgPath) {

    }

    public void updateNemoName(String nemoName, long nemoId) {

    }

    public boolean isMyDevice(long deviceId) {

        return false;
    }


    public void createOrUpdateAlbum(Album album) {

    }

    public void createOrUpdateAlbumItem(AlbumItem albumItem) {

    }

    public void createOrUpdateAlbumItems(List<AlbumItem> albumItems) {

    }

    public void deleteAlbum(String id) {

    }


    public void deleteAlbumByNemoId(long nemoId) {

    }

    public void createOrUpdateAlbumAndItems(boolean hasMore, Album album, List<AlbumItem> items) {

    }

    public void saveAlbumsFromApi(long id, List<Album> albums, List<AlbumRestData> datas) {

    }

    public List<Album> queryAlbums(long nemoId) {

        return null;
    }



    public List<UploadFile> queryUploadFiles(long nemoId) {

        return null;
    }

    public long countUnreadVodFile(long nemoId) {

        return 0;
    }

    public long countUnreadVodFileExclued(long nemoId) {

        return 0;
    }

    public long countUnreadAlbum(long nemoId) {

        return 0;
    }

    public long countUnreadAlbum() {

        return 0;
    }

    public void updateVodFileReadStatus(long nemoId, boolean read) {

    }

    public void updateAlbumReadStatus(long nemoId, boolean read) {

    }

    public Album queryAlbumByRecordId(String recordId) {

        return null;
    }

    public List<AlbumItem> queryAlbumItemByRecordID(String recordId) {

        return null;

    }

    public List<VodFile> queryVodFilesByNemoId(long nemoId) {

        return null;
    }

    public List<VodFile> queryHomelessVod() {

        return null;
    }
    public VodFile queryLatestHomelessVod() {

        return null;
    }

    public void createOrUpdateUploadFile(UploadFile uploadFile) {

    }

    public List<UploadFile> queryUploadFile(String recordId) {

        return null;
    }

    public void deleteUploadFile(long uploadFileId) {

    }

    public void deleteUploadFile(long nemoId, String displayName) {

    }

    public void deleteUploadFileByNemoId(long nemoId) {

    }

    public void deleteFamilyAlbumByNemoId(long nemoId) {

    }

    public UploadFile queryUploadFile(long uploadId) {

        return null;
    }

    public UploadFile queryUploadFile(long nemoId, String recordId) {

        return null;
    }

    public Album getLatestAlbum(long nemoId) {

        return null;
    }

    public VodFile getLatestVodFile(long nemoId) {

        return null;
    }

    public UploadFile getLatestUploadFile(long nemoId) {

        return null;
    }

    public Promotion getLatestPromotion() {

        return null;
    }


    public void deleteOtherPromotionsExclude(long promotionId) {

    }


    public void deleteAllPromotions() {

    }


    public void createOrUpdatePromotion(Promotion promote) {

    }


    public void updatePromotion2HasRead() {

    }


    public LayerOperation queryLayerOperation() {

        return null;
    }


    public CloudMeetingRoom getCmr(String recordId) {

        return null;
    }


    public boolean existCmr(String cmrId) {

        return false;
    }



    /**
     * Unlike the other list queries here, returns a new empty list, so callers can iterate it
     * without a null check.
     */
    public List<CloudMeetingRoom> getCmrs(){
        return new ArrayList<>();
    }

    public void createOrUpdateCmr(CloudMeetingRoom cloudMeetingRoom) {

    }


    public void deleteCmr(String cmrId) {

    }

    public void deleteCmr() {

    }


    public void createOrUpdateLayerOperation(LayerOperation layerOperation) {

    }

    public void deleteLayerOperation() {

    }

    public void updateLayerOperation2HasRead() {

    }

    public WelcomeOperation queryWelcomeOperation() {

        return null;
    }

    public void createOrUpdateWelcomeOperation(WelcomeOperation welcomeOperation) {

    }

    public void deleteWelcomeOperation() {

    }

    public boolean hasUnreadNemoNettoolAdvice(long nemoId) {

        return false;
    }

    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long nemoId) {

        return null;
    }

    public void updateNemoNettoolAdvice2HasRead(long nemoId) {

    }

    public void saveNemoNettoolAdviceWithDeleteOldByNemoId(NemoNettoolAdvice mNemoNettoolAdvice) {

    }

    /**
     * Returns false whatever the stored login state is.
     */
    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        return false;
    }

}
