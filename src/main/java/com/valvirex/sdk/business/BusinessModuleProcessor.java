/*
 * Routes numbered Android Messages between the UI, the REST layer, the local database and the push
 * and call modules. UI requests arrive at handleMessage and become RestApiAccessor calls; REST
 * results come back as other numbered Messages, are written through DatabaseAccessor and are
 * forwarded to the activity-proxy module. Server pushes enter through onRealNotification and
 * onBusinessNotification, which update the same database and trigger follow-up syncs or debounced
 * UI messages. A shared Provision object collects media and network settings from the login
 * response, user config, server config and save-net mode, and is sent as JSON to the call module.
 * init must run with a stored login before the upload and welcome-image managers exist; it runs
 * from the constructor and again after each successful login.
 */
package com.valvirex.sdk.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.utils.BaseUtils;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.SimpleImageLoaderCallback;
import android.view.View;

import com.valvirex.json.JsonCodec;
import com.valvirex.sdk.SdkFlags;
import com.valvirex.sdk.api.ApiUriBuilder;
import com.valvirex.sdk.business.po.NotificationResult;
import com.valvirex.sdk.business.po.Provision;
import com.valvirex.sdk.business.rest.RestApiAccessor;
import com.valvirex.sdk.business.rest.TypeDefine;
import com.valvirex.sdk.config.LocalConfigPreferences;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
import com.valvirex.sdk.rest.model.AlbumRestData;
import com.valvirex.sdk.rest.model.ChangeNemoConfigData;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.CommunityNemo;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.CommunityUser;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.DataLoadedRecorder;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.MediaConfig;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoCircleAuthDevice;
import com.valvirex.sdk.rest.model.NemoCircleAuthUser;
import com.valvirex.sdk.rest.model.NemoCircleOptRestData;
import com.valvirex.sdk.rest.model.NemoCircleRestData;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.NoPersistentNotificationContent;
import com.valvirex.sdk.rest.model.NonPersistentNotificationContent;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.NotificationContent;
import com.valvirex.sdk.rest.model.NotificationRest;
import com.valvirex.sdk.rest.model.OperationActivity;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.PromotionNotificationContent;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.SimpleNemoInfo;
import com.valvirex.sdk.rest.model.ToNotificationBar;
import com.valvirex.sdk.rest.model.UpdateObserverPermission;
import com.valvirex.sdk.rest.model.UploadLogNotificationContent;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.RegisterVersionInfo;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.shared.call.ReportEvent;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.http.HttpClient;
import net.http.request.GetRequest;
import net.http.response.HttpResponse;
import vulture.config.DebugConfigReader;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleIds;

/**
 * Implements Handler.Callback, so the module container can hand it Messages through handleMessage,
 * and Messager, whose sendMessage overloads below wrap a message id, two ints and a payload into a
 * Message addressed to the activity-proxy module.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager {

    private ModuleContainer mContainer;
    private Context mContext;
    /**
     * Mutable provision shared by init, the user-config, server-config and network cases and the
     * display-name case; a field set on it reaches the call module only when sendProvision
     * serializes the whole object, so a change made without a following sendProvision stays local
     * until the next one.
     */
    private Provision mProvision;

    private RestApiAccessor mRestApiAccessor;
    private DatabaseAccessor mDatabaseAccessor;
    /**
     * Kept so that init can hand the same listener to each new AlbumUploadManager it creates.
     */
    private RestApiAccessor.RestApiListener restApiListener;

    /**
     * Tracks which sync results have arrived: syncUserRelatedData resets it, and the contact,
     * device-list and recording-list handlers mark ids 1, 2 and 3, which checkDataLoaded reads
     * back. The marks are set whether the response succeeded or not.
     */
    private DataLoadedRecorder dataRecorder = new DataLoadedRecorder();
    /**
     * Device values collected from key-event changes between debounce runs; delayKeyEven sends the
     * set as the payload of message 4043 and then installs a new empty set.
     */
    private Set<Long> cachedKeyEvent = new HashSet<>();
    /**
     * Wall-clock time of the last successful login; while it is zero the 60-second check in the
     * 1000 case passes on any clock past the first minute of the epoch, so the first registration
     * fetches server config.
     */
    private long lastLoginTime;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that built
     * this processor; the debounce runnables below run on that thread.
     */
    private Handler delayRealNotifHandler = new Handler();
    /**
     * Posts message 4040 without payload. Its caller removes pending posts before posting again,
     * so a burst of requests collapses into one message one second after the last.
     */
    private Runnable delayRecordingFile = new Runnable() {

        @Override
        public void run() {
            sendMessage(4040, null);
        }
    };

    /**
     * Debounced sender for key-event changes. Example: three changes posted 300 ms apart, each
     * with a 1000 ms delay, each cancel the previous post, so one 4043 message goes out 1000 ms
     * after the third, carrying the devices of all three.
     */
    private Runnable delayKeyEven = new Runnable() {

        @Override
        public void run() {
            sendMessage(4043, cachedKeyEvent);
            // A fresh set is installed instead of clearing the old one because the sent set is the
            // message payload; clearing it would empty what the receiver reads.
            cachedKeyEvent = new HashSet<>();
        }
    };

    private String mVersionName;

    /**
     * Used only by saveEnableNewFc to store the flow-control switch that arrives with user config
     * or a USER_CONFIG_CHANGE notification.
     */
    private DebugConfigReader debuggingPreferences;

    /**
     * Receives the user id in init and supplies the save-net-mode preference checked on mobile
     * networks.
     */
    private LocalConfigPreferences localConfigPreference;

    private DebugConfigReader mDebugPref;

    private EventReportManager eventReportManager;

    private ImageLoader imageLoader;

    private AlbumUploadManager mAlbumUploadManager;
    private WelcomeImageManager welcomeImageManager;

    /**
     * Builds collaborators in dependency order: the REST accessor and database accessor first,
     * then preferences, the provision and EventReportManager (which receives the REST accessor),
     * and finally init, which needs them all.
     */
    public BusinessModuleProcessor(ModuleContainer moduleContainer, Context context,
                                   RestApiAccessor.RestApiListener restApiListener) {
        mContainer = moduleContainer;
        mContext = context;
        mRestApiAccessor = new RestApiAccessor(restApiListener);
        mDatabaseAccessor = new DatabaseAccessor();
        this.restApiListener = restApiListener;
        mDebugPref = new DebugConfigReader(context);
        localConfigPreference = new LocalConfigPreferences(context);

        mProvision = new Provision();
        // The device type is set before init because init builds the RemoteUri from
        // mProvision.getDeviceType().
        mProvision.setDeviceType(DeviceType.SOFT);
        mVersionName = VersionUtil.getVersionName(context);
        debuggingPreferences = new DebugConfigReader(mContext);
        eventReportManager = new EventReportManager(mRestApiAccessor, mContext);

        imageLoader = ImageLoader.getInstance();
        init();
    }

    /**
     * Restores a logged-in session from the database: with a stored login it configures API
     * credentials, starts push, loads media limits and identity into the provision, triggers user
     * sync, merges preference and server-config values, applies save-net limits and sends the
     * provision, then builds the upload and welcome-image managers. When login is needed it does
     * nothing, leaving mAlbumUploadManager and welcomeImageManager as they were. Called from the
     * constructor, handleLoginResponse and initLoginResponse.
     */
    private void init() {

        boolean isLogout;
        // checkNeedLogin returns true when a login is required; any Throwable, including an Error
        // raised by database setup, is treated the same as being logged out so construction still
        // completes.
        try {
            isLogout = mDatabaseAccessor.checkNeedLogin();
        } catch (Throwable e) {
            isLogout = true;
            L.i(">>init error", e);
        }
        if (!isLogout) {
            LoginResponse response = mDatabaseAccessor.getLoginResponse();
            // Without a stored LoginResponse the credential, push and media steps are skipped, yet
            // the sync and provision steps below still run.
            if (response != null) {
                configUri(response);
                checkCrashLog();
                startPush();
                // Media limits from the login response go into the provision first; a later
                // user-config response with a parsable media config overwrites the same four
                // fields.
                mProvision.setMaxResolutionTx(response.getResolution());
                mProvision.setMaxResolutionRx(response.getRxResolution());
                mProvision.setMaxFrameRateTx(response.getFramerate());
                mProvision.setMaxFrameRateRx(response.getRxFramerate());
                mProvision.setDeviceId(response.getUserDevice().getId());
                UserProfile userProfile = response.getUserProfile();
                if (userProfile != null) {
                    // The user id and the device type form the RemoteUri, whose uri string is
                    // placed in the provision alongside the display name.
                    RemoteUri uri = new RemoteUri(String.valueOf(userProfile.getId()),
                            mProvision.getDeviceType());
                    mProvision.setUri(uri.getUri());
                    mProvision.setDisplayName(userProfile.getDisplayName());
                    localConfigPreference.setUserId(userProfile.getId());
                }
            }

            mProvision.setSoftwareVersion(VersionUtil.getVersionName(mContext));
            // Resets the data recorder and asks for user config; the result comes back as message
            // 4074.
            syncUserRelatedData();

            // readProvFromPref runs before the stored server config is applied, so the server's
            // STUN value, when a config is stored, replaces the one the preference getters
            // supplied. Its return value is ignored here because sendProvision follows
            // unconditionally.
            readProvFromPref();
            ServerConfigResponse serverConfigResp = mDatabaseAccessor.getServerConfigResp();
            if (serverConfigResp != null) {
                ApiUriBuilder.saveServerConfig(serverConfigResp);
                mProvision.setStunServer(serverConfigResp.getStunserver());
            }

            // Save-net limits apply only on an active mobile network and only if the user enabled
            // them; on Wi-Fi or with no active network the high limits are sent.
            if (isMobileNetType()) {
                setSaveNetMode2Provision(localConfigPreference.isSaveNetMode());
            } else {
                setSaveNetMode2Provision(false);
            }

            // The full provision goes out after the partial DBA-limit JSON that
            // setSaveNetMode2Provision has just sent.
            sendProvision();

            // The managers are rebuilt on each init, so a second login replaces the instances
            // created by the first.
            mAlbumUploadManager = new AlbumUploadManager(mDatabaseAccessor, mRestApiAccessor, restApiListener);
            welcomeImageManager = new WelcomeImageManager(mContext, mDatabaseAccessor);
            L.i("user init done!");
        }
    }

    /**
     * Overload with swapped parameter order; it only delegates to the (String, Long) version,
     * which calls the REST accessor.
     */
    private void sendPushNotificationToken(Long deviceId, String token) {
        L.i("token send = ", token);
        sendPushNotificationToken(token, deviceId);
    }

    /**
     * Sends the DBA link limits: low limits when save-net mode is on, high limits otherwise.
     **/
    private void setSaveNetMode2Provision(boolean enable) {
        Map<String, Long> config = new HashMap<>(2);

        if (enable) {
            config.put("KEY_DBA_UP_LINK_LIMIT", 512000L);
            config.put("KEY_DBA_DOWN_LINK_LIMIT", 512000L);

        } else {
            config.put("KEY_DBA_UP_LINK_LIMIT", 10240000L);
            config.put("KEY_DBA_DOWN_LINK_LIMIT", 10240000L);

        }
        // Sends just these two keys as a partial JSON object through sendProvision(String), not
        // the whole Provision; the save-net values are 20 times smaller than the normal ones
        // (512000 against 10240000).
        sendProvision(JsonCodec.toJson(config));
    }

    /**
     * Returns true only when a Context exists and the active network reports TYPE_MOBILE; a
     * missing active network counts as not mobile.
     */
    private boolean isMobileNetType() {
        boolean flag = false;
        if (mContext != null) {
            ConnectivityManager connectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Sends message 4000 carrying ApiUriBuilder's push configuration to the push module.
     */
    private void startPush() {
        L.i("startPush");
        Message msg = Message.obtain();
        msg.what = 4000;
        msg.obj = ApiUriBuilder.getPushConfig();
        sendMessage2Push(msg);
    }

    /**
     * This helper and the two below differ only in the target module id; the business module is
     * always the sender.
     */
    private void sendMessage2Push(Message msg) {
        mContainer.send(ModuleIds.BUSINESS_MODULE, ModuleIds.PUSH_MODULE, msg);
    }

    private void sendMessage2Activity(Message msg) {
        mContainer.send(ModuleIds.BUSINESS_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    private void sendMessage2Call(Message msg) {
        mContainer.send(ModuleIds.BUSINESS_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    /**
     * handle business and ui message
     *
     * @return true no subsequent distribute
     */
    @Override
    public boolean handleMessage(Message msg) {
        L.i("BusinessModuleProcessor.handleMessage:" + msg.what);
        // Cases either call RestApiAccessor with values unpacked from obj or the data Bundle (UI
        // requests numbered 10000 and up), post-process a REST result before forwarding it (mostly
        // the 4000 range), or react to push and network events (1000, 1002, 1006, 1007, 2000). Ids
        // with no case are ignored.
        switch (msg.what) {
            // 1000: sends the registration message to push, then refreshes server config unless a
            // login succeeded within the last 60,000 ms. Example: login at t and 1000 at t+30 s
            // skips the fetch; at t+90 s it fetches. Math.abs also treats a clock moved backwards
            // by over a minute as far enough.
            case 1000: {
                sendWSRegMsg();

                long now = System.currentTimeMillis();
                if (Math.abs(now - lastLoginTime) > 60 * 1000) {
                    mRestApiAccessor.getServerConfig();
                }
            }
            break;
            case 1002:
                onBusinessNotification((String) msg.obj);
                break;
            case 1006:
                handleWebSocketKickedOut(msg);
                break;
            case 1007:
                handleMustUpdate(msg);
                break;
            // 2000: network change. Acts only when the network is active and a user is logged in:
            // the limits are resent, followed by the full provision, and on Wi-Fi a log upload is
            // started if the upload-from-console flag is set.
            case 2000: {
                NetworkState networkState = (NetworkState) msg.obj;
                // isLogin is true when login is needed, so the check below proceeds only when it
                // is false.
                boolean isLogin = mDatabaseAccessor.checkNeedLogin();
                if (networkState.isActive() && !isLogin) {
                    if (networkState.getType() == NetworkState.NetworkType.MOBILE) {
                        setSaveNetMode2Provision(localConfigPreference.isSaveNetMode());
                    } else {
                        setSaveNetMode2Provision(false);
                    }
                    sendProvision();
                    if (networkState.getType() == NetworkState.NetworkType.WIFI) {
                        UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null, ApiUriBuilder.getLogDir().toString(),
                                UploadLogUtil.UploadType.UploadTypeLog);

                        if (UploadLogUtil.isUploadfromNconsole()) {
                            uploadLogUtil.startSendCommands("Log From Nconsole", true, true);
                        }
                    }
                }
            }
            break;
            // 3013 and 3027 differ in payload: 3013 carries a ReportEvent that reportEvent
            // decorates with device details, 3027 any object, sent in its string form; when the
            // version name is debug, neither reaches the server and 3013 produces a fake result
            // instead.
            case 3013:
                reportEvent(msg);
                break;
            case 3027:
                eventReport(msg);
                break;
            case 3032:
                onUploadFile(msg);
                break;
            case 3034:
                onAudioDisabled(msg);
                break;
            case 4021:
                handleCDRResult(msg);
                break;
            case 4041:
                handleSyncNemoKeyEventsResponse(msg);
                break;
            case 4044:
                handleSetFavorityResponse(msg);
                break;
            case 4045:
                handleDeleteRecordFileResponse(msg);
                break;
            case 4047:
                handleSyncVodStorageSpaceResponse(msg);
                break;
            case 4050:
                handleGenVodPublicUrl(msg);
                break;
            case 4051:
                handleRemoveVodPublicUrl(msg);
                break;
            case 4052:
                handleRemoveMetadataResp(msg);
                break;
            case 4053:
                handleUpdateFavoName(msg);
                break;
            case 4057:
                handleSyncHomelessVodResponse(msg);
                break;
            case 4059:
                handleDeleteHomelessVodFileResponse(msg);
                break;
            case 4063:
                handleSyncContactResponse(msg);
                break;
            case 4064:
                handleQueryUserResponse(msg);
                break;
            case 4067:
                handleUpdateDisplayName(msg);
                break;
            case 4068:
                handleUploadProfilePicture(msg);
                break;
            case 4070:
                handleRemoveFriendResponse(msg);
                break;
            case 4074:
                handleSyncUserConfigRequestedResponse(msg);
                break;
            case 4076:
                handleUploadNemoAvatar(msg);
                break;
            case 4080:
                handleLoginResponse(msg);
                break;
            case 4087:
                handleSrvConfResponse(msg);
                break;
            case 4100:
                handleSyncDeviceListResponse(msg);
                break;
            case 4102:
                handleUnBindDeviceResp(msg);
                break;
            case 4105:
                handleNemoNameChangedResq(msg);
                break;
            case 4106:
                handleUpdateUserDeviceConfig(msg);
                break;
            case 4108:
                handleExitCircleResp(msg);
                break;
            case 4109:
                handleAddNemoByNumberResp(msg);
                break;
            case 4110:
                handleAgreeAddNemoReqResp(msg);
                break;
            case 4111:
                handleAddOrBindNemoByCodeResp(msg);
                break;
            case 4112:
                handleQueryNemoNumberResp(msg);
                break;
            case 4114:
                handleGetVirtualNemos(msg);
                break;
            case 4122:
                handleAddCircleMember(msg);
                break;
            case 4124:
                handleOptCircleMemberAuth(msg);
                break;
            case 4203:
                handleAlbumUploading(msg);
                break;
            case 4211:
                handleSyncPromotionResponse(msg);
                break;
            case 4220:
                handleOperationActivityResponse(msg);
                break;
            case 4600:
                hanleGetCallUrlInfoResp(msg);
                break;
            case 4601:
                hanleCheckNumberPwd(msg);
                break;
            case 4611:
                handleCmrShareUrl(msg);
                break;
            // 4900: generic REST result; arg2 holds the id of the original request, under which
            // the result is re-sent to the UI.
            case 4900:
                handleCommonResponse(msg);
                break;
            case 4904:
                handleTmpKey(msg);
                break;
            // 4907 needs no local processing, so the message itself is handed on.
            case 4907:
                sendMessage2Activity(msg);
                break;
            // 5000 and 5001 are rebuilt rather than forwarded, so only what, arg1 and obj reach
            // the activity module; arg2 becomes 0 and any Bundle is dropped.
            case 5000:
                sendMessage(5000, msg.arg1, msg.obj);
                break;
            case 5001:
                sendMessage(5001, msg.arg1, msg.obj);
                break;
            // 6001: the provision is resent only when readProvFromPref reports that one of its
            // fields changed.
            case 6001:
                if (readProvFromPref()) {
                    sendProvision();
                }
                break;
            case 10001: {
                LoginParams loginParams = (LoginParams) msg.obj;
                mRestApiAccessor.login(loginParams);
            }
            break;
            case 10002:
                logout();
                break;
            case 10003:
                sendActivationCode(msg);
                break;
            case 10004: {
                RegisterParams registerParams = (RegisterParams) msg.obj;
                mRestApiAccessor.register(registerParams);
            }
            break;
            case 10005:
                mRestApiAccessor.queryUser((String) msg.obj);
                break;
            case 10006:
                addFriend(msg);
                break;
            case 10007: {
                Long friendUserId = (Long) msg.obj;
                mRestApiAccessor.doRemoveFriend(friendUserId);
            }
            break;
            case 10008:
                agreeFriendReq(msg);
                break;
            case 10009:
                updateNotifsToHasRead();
                break;
            case 10010: {
                // Bind requests carry id and serial number in the data Bundle, not in obj; a
                // missing long key reads as 0.
                long deviceId = msg.getData().getLong("deviceId");
                String deviceSn = msg.getData().getString("deviceSn");
                mRestApiAccessor.doBindDevice(deviceId, deviceSn);
            }
            break;
            case 10011: {
                // Unbinding looks the device up locally first; an unknown id sends no request, so
                // no 4102 reply follows from this path.
                Long deviceId2 = (Long) msg.obj;
                UserDevice device = mDatabaseAccessor.getDeviceById(deviceId2);
                if (device != null) {
                    mRestApiAccessor.doUnBindDevice(device.getId(), device.getDeviceSN());
                }
            }
            break;
            case 10012:
                mRestApiAccessor.updateDisplayName((String) msg.obj);
                break;
            case 10013:
                changePassword(msg);
                break;
            case 10014:
                mRestApiAccessor.uploadProfilePicture((byte[]) msg.obj);
                break;
            case 10015:
                updateUserKickedOutPrompt((String) msg.obj);
                break;
            case 10016:
                mRestApiAccessor.syncVodStorageSpace();
                break;
            case 10017:
                checkVerificationCode(msg);
                break;
            case 10019:
                sendAVCodeRestPWD(msg);
                break;
            case 10020:
                changePasswordReset(msg);
                break;
            // openToCircle defaults to false when the key is absent; the nemo id is passed first
            // although it is read last.
            case 10021: {
                long fileId = msg.getData().getLong("fileId");
                String eventName = msg.getData().getString("displayName");
                boolean openToCircle = msg.getData().getBoolean("openToCircle", false);
                long favoriteNemoId = msg.getData().getLong("nemoId");
                mRestApiAccessor.requestFavorities(favoriteNemoId, fileId, eventName, openToCircle);
            }
            break;
            case 10023:
                markEventPlayed((Long) msg.obj);
                break;
            case 10024:
                updateNemoCircle(msg);
                break;
            // Bundle values map onto deleteRecordFile by position: nemoId, favoriteId, the fileId
            // value and the operatorId value, in that order.
            case 10025: {
                long nemoId = msg.getData().getLong("nemoId");
                long favoriteId = msg.getData().getLong("favoriteId");
                long currentUserId = msg.getData().getLong("fileId");
                long currentNemod = msg.getData().getLong("operatorId");
                mRestApiAccessor.deleteRecordFile(nemoId, favoriteId, currentUserId, currentNemod);
            }
            break;
            case 10026:
                addNemoCircleMember(msg);
                break;
            case 10027:
                deleteNemoCircleMember(msg);
                break;
            // 10028 and 10030 make the same public-URL request and differ only in the final flag,
            // false here and true for 10030.
            case 10028: {
                long vodFileId = msg.getData().getLong("vodFileId");
                long favoriteId1 = msg.getData().getLong("favoriteId");
                long memberId1 = msg.getData().getLong("operatorId");
                mRestApiAccessor.requestGenVodPublicUrl(favoriteId1, vodFileId, memberId1, false);
            }
            break;
            case 10029: {
                long nemoId1 = msg.getData().getLong("nemoId");
                String displayName = msg.getData().getString("nemoName");
                mRestApiAccessor.updateNemoName(displayName, nemoId1);
            }
            break;
            case 10030: {
                long vodFileId = msg.getData().getLong("vodFileId");
                long favoriteVod = msg.getData().getLong("favoriteId");
                long memberId1 = msg.getData().getLong("operatorId");
                mRestApiAccessor.requestGenVodPublicUrl(favoriteVod, vodFileId, memberId1, true);
            }
            break;
            case 10031: {
                long metadataId = msg.getData().getLong("metadataId");
                mRestApiAccessor.removeMetadata(metadataId);
            }
            break;
            case 10032: {
                long fileId1 = msg.getData().getLong("fileId");
                long favoriteNemoId1 = msg.getData().getLong("nemoId");
                String currentFavoriteName = msg.getData().getString("displayName");
                mRestApiAccessor.updateFavoriteName(favoriteNemoId1, fileId1, currentFavoriteName);
            }
            break;
            case 10033: {
                mRestApiAccessor.updateUserDeviceConfig((Config) msg.obj);
            }
            break;
            case 10034: {
                long deviceId = msg.getData().getLong("deviceId");
                String deviceCode = msg.getData().getString("deviceCode");
                String deviceSn = msg.getData().getString("deviceSn");
                mRestApiAccessor.doBindDeviceByCode(deviceCode, deviceId, deviceSn);
            }
            break;
            case 10035: {
                inviteFriend(msg);
            }
            break;
            case 10036: {
                mRestApiAccessor.syncFriendInvitation();
            }
            break;
            case 10037: {
                agreeInviteFriend(msg);
            }
            break;
            case 10038: {
                mRestApiAccessor.getServerConfig();
            }
            break;
            case 10039: {
                sendFeedback((String) msg.obj);
            }
            break;
            case 10040: {
                Long nemoId1 = (Long) msg.obj;
                mRestApiAccessor.doExitCircle(nemoId1);
            }
            break;
            // The requester id, nemo number, request type and rules array are passed in that
            // order; rules comes from a Parcelable array cast to CommunityRules[].
            case 10041: {
                long requestUser = msg.getData().getLong("requesterId");
                String requestId = msg.getData().getString("nemoNumber");
                String result = msg.getData().getString("requestType");
                CommunityRules[] rules = (CommunityRules[]) msg.getData().getParcelableArray("rules");

                mRestApiAccessor.agreeAddNemoReq(requestUser, requestId, result, rules);
            }
            break;
            case 10042: {
                String code = msg.getData().getString("code");
                String mobileSn = msg.getData().getString("mobileSn");
                long nemoId1 = msg.getData().getLong("deviceId");
                boolean isCheckVNemo = msg.getData().getBoolean("isCheckVNemo", false);
                mRestApiAccessor.doAddOrBindNemoByCode(code, nemoId1, mobileSn, isCheckVNemo);
            }
            break;
            case 10043: {
                String nemoNumber = msg.getData().getString("nemoNumber");
                boolean isFromDail = msg.getData().getBoolean("isFromDail", false);
                mRestApiAccessor.queryNemoByNumber(nemoNumber, isFromDail);
            }
            break;
            // Bundle keys message, nemoNumber and requestType feed the reason, nemo and adminName
            // arguments respectively.
            case 10044: {
                long requestUser = msg.getData().getLong("requesterId");
                String reason = msg.getData().getString("message");
                String nemo = msg.getData().getString("nemoNumber");
                String adminName = msg.getData().getString("requestType");
                CommunityRules[] rules = (CommunityRules[]) msg.getData().getParcelableArray("rules");
                mRestApiAccessor.addNemoByNumber(requestUser, reason, nemo, adminName, rules);
            }
            break;
            case 10045: {
                mRestApiAccessor.getVirtualNemos();
            }
            break;
            case 10046: {
                long nemoId1 = msg.getData().getLong("nemoId");
                String memberType = msg.getData().getString("memberType");
                long memberId = msg.getData().getLong("memberId");
                CommunityRules[] rules = (CommunityRules[]) msg.getData().getParcelableArray("rules");
                mRestApiAccessor.requestOptPrivacy(nemoId1, memberType, memberId, rules);
            }
            break;
            // Deletion by message id happens directly in the database with no reply message to the
            // UI.
            case 10047: {
                String msgId = msg.getData().getString("msgId");
                getDbAccessor().deleteNotificationById(msgId);
            }
            break;

            case 10048: {
                Notification notification = msg.getData().getParcelable("Notification");
                updateNotificationToHasFinished(notification);
            }
            break;

            // Requires init to have run for a logged-in user, since mAlbumUploadManager is created
            // there; 10053 has the same requirement.
            case 10050: {
                long nemoId1 = msg.getData().getLong("nemoId");
                String[] files = msg.getData().getStringArray("files");
                mAlbumUploadManager.addNewUploadFile(nemoId1, files);
            }
            break;

            case 10051: {
                long nemoId1 = msg.getData().getLong("nemoId");
                String recordId = msg.getData().getString("recordId");
                long currentNemod = msg.getData().getLong("operatorId");
                mRestApiAccessor.deleteAlbumFromNemo(nemoId1, recordId, currentNemod);
            }
            break;

            // Deletes the upload record locally and then sends 4060 without payload so the UI can
            // reload its list.
            case 10052: {
                long id = msg.getData().getLong("Id");
                mDatabaseAccessor.deleteUploadFile(id);
                sendMessage(4060, null);
            }
            break;
            case 10053: {
                long uploadId = msg.getData().getLong("uploadId");
                mAlbumUploadManager.reUpload(uploadId);
            }
            break;
            // Without a logged-in device the id falls back to 0, sent as the string "0".
            case 10054: {
                UserDevice device = mDatabaseAccessor.getLoginDevice();
                long deviceId = device == null ? 0 : device.getId();
                mRestApiAccessor.getTmpKey("" + deviceId);
            }
            break;
            case 10055: {
                long fileId = msg.getData().getLong("fileId");
                mRestApiAccessor.deleteHomelessVod(fileId);
            }
            break;
            // Marks promotions read locally and tells the UI with 4213; no server call is made.
            case 10056:
                mDatabaseAccessor.updatePromotion2HasRead();
                sendMessage(4213, null);
                break;
            // Applies the chosen save-net limits regardless of network type, then resends the full
            // provision.
            case 10057:
                setSaveNetMode2Provision(msg.getData().getBoolean("isSaveNetModeOpen"));
                sendProvision();
                break;
            // 10060, 10062, 10069 and 10077 read the login device and user directly, so they
            // depend on a stored login; 10063 and 10066 wrap the same reads in a try block, and
            // 10066 treats a failure as not being logged in.
            case 10060:
                eventReportManager.reportPromotion(msg.getData().getString("api/types"), mDatabaseAccessor.getLoginDevice()
                        .getId(), mDatabaseAccessor.getLoginUser().getId(),
                        msg.getData().getString("msgId"));
                break;
            case 10061: {
                long deviceId1 = msg.getData().getLong("deviceId");
                sendPushNotificationToken(msg.getData().getString("token"), deviceId1);
            }
            break;
            case 10062:
                eventReportManager.reportShareEvent(msg.getData().getString("shareType"), mDatabaseAccessor.getLoginDevice()
                        .getId(), mDatabaseAccessor.getLoginUser().getId(),
                        msg.getData().getString("shareUrl"));
                break;
            case 10063:
                try {
                    String operationType = msg.getData().getString("biztype");
                    eventReportManager.reportOperationActivity(operationType, msg.getData().getString("api/types"), mDatabaseAccessor.getLoginDevice()
                            .getId(), mDatabaseAccessor.getLoginUser().getId(),
                            msg.getData().getString("msgId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 10064: {
                String serverUrl = msg.getData().getString("UrlId");
                mRestApiAccessor.getAdvertUrl(serverUrl);
            }
            break;
            case 10065:
                sendMessage(4401, 200, null);
                break;
            case 10066: {
                String upgrade_type = msg.getData().getString("upgrade_type");
                try {
                    eventReportManager.reportUpgradeEvent(upgrade_type, mDatabaseAccessor.getLoginDevice().getId(),
                            mDatabaseAccessor.getLoginUser().getId());
                } catch (Exception e) {
                    L.i("User is not logged when not reporting");
                }
            }
            break;
            case 10067: {
                long nemoId1 = msg.getData().getLong("nemoId");
                mRestApiAccessor.uploadNemoAvatar(nemoId1, (byte[]) msg.obj);
            }
            break;

            case 10068:
                eventReportManager.reportVerificationCodeEvent(msg.getData().getString("biztype"), msg.getData().getString("promotedway"),
                        msg.getData().getString("action"), msg.getData().getString("phonenumber"));
                break;
            case 10069:
                eventReportManager.reportAppStatus(msg.getData().getString("status"), mDatabaseAccessor.getLoginDevice().getId(),
                        mDatabaseAccessor.getLoginUser().getId());
                break;
            // Marks the advice for one nemo read and answers 4503 with status 200.
            case 10070: {
                long nemoId3 = msg.getData().getLong("nemoId");
                mDatabaseAccessor.updateNemoNettoolAdvice2HasRead(nemoId3);
                sendMessage(4503, 200, null);
            }
            break;
            case 10071:
                sendMessage(4504, 200, null);
                break;
            case 10072:
                sendProvision();
                break;
            case 10073: {
                String cmrId2 = BaseUtils.toStr(msg.obj, "");
                mRestApiAccessor.requestCmrShareUrl(cmrId2);
            }
            break;
            // The display name goes into the provision and is sent to the call module before the
            // call-URL lookup starts; its result returns as 4600.
            case 10074: {
                mProvision.setDisplayName(msg.getData().getString("displayName"));
                sendProvision();
                String number = msg.getData().getString("number");
                mRestApiAccessor.getCallUrlInfo(number);
            }
            break;
            case 10075: {
                String confId = msg.getData().getString("number");
                String pwd = msg.getData().getString("pwd");
                mRestApiAccessor.checkConferencePwd(confId, pwd);
            }
            break;
            case 10077: {
                String cmrId = msg.getData().getString("cmrId");
                String status = msg.getData().getString("status");
                eventReportManager.reportCmrShare(cmrId, status, mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId());
            }
            break;
            case 10078: {
                String cmrNumber = msg.getData().getString("cmrNumber");
                mRestApiAccessor.handup(cmrNumber);
            }
            break;
            case 10079: {
                String cmrNumber1 = msg.getData().getString("cmrNumber");
                mRestApiAccessor.handdown(cmrNumber1);
            }
            break;
            // 11000 and 11001 take their arguments from the data Bundle, ConfParam as a Parcelable
            // CreateMeetingParam.
            case 11000: {
                String extId = msg.getData().getString("extID");
                CreateMeetingParam confParam = (CreateMeetingParam) msg.getData().getParcelable("ConfParam");
                mRestApiAccessor.requestCreateConf(extId, confParam);
            }
            break;
            case 11001: {
                String extId = msg.getData().getString("extID");
                String displayName = msg.getData().getString("displayName");
                String externalUserId = msg.getData().getString("externalUserId");
                mRestApiAccessor.requestCreateUser(extId, displayName, externalUserId);
            }
            break;
            default:
                break;
        }
        // No case returns early, so every normal path reaches this false, which lets dispatch
        // continue after this handler.
        return false;
    }

    /**
     * onAudioDisabled, handleTmpKey, handleAddCircleMember and handleGetVirtualNemos forward the
     * incoming message itself to the activity module without changes.
     */
    private void onAudioDisabled(Message msg) {
        sendMessage2Activity(msg);
    }

    private void handleTmpKey(Message msg) {
        sendMessage2Activity(msg);
    }

    private void handleAddCircleMember(Message msg) {
        sendMessage2Activity(msg);
    }

    /**
     * On status 200 with member type user, links the local contact to the circle whose nemo id
     * matches, applies the privacy rule and stores the link. Other member types and failures are
     * only forwarded.
     */
    private void handleAlbumUploading(Message msg) {
        if (msg.arg1 == 200) {
            NemoCircleOptRestData addUserData = (NemoCircleOptRestData) msg.obj;
            if (addUserData != null && addUserData.getMemberType().equalsIgnoreCase("user")) {
                long userId = addUserData.getMemberId();
                UserProfile userProfile = mDatabaseAccessor.getContactById(userId);
                UserNemoCircle userNemoCircle = new UserNemoCircle();
                userNemoCircle.setUser(userProfile);
                List<NemoCircle> nemoCircles = mDatabaseAccessor.queryNemoCircleByDeviceId(addUserData.getNemoId());
                // Stops at the first circle whose nemo matches; if none matches, the link is saved
                // without a circle.
                for (NemoCircle nemoCircle : nemoCircles) {
                    if (nemoCircle.getNemo().getId() == addUserData.getNemoId()) {
                        userNemoCircle.setCircle(nemoCircle);
                        break;
                    }
                }
                // The loop does not stop at a match, so with several privacy rules the last one
                // wins. Example: privacy values A then B store B.
                for (CommunityRules rule : addUserData.getRules()) {
                    if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                        userNemoCircle.setPrivacy(rule.getAuthValue());
                    }
                }
                mDatabaseAccessor.createOrUpdateUserNemoCircle(userNemoCircle);
            }
        }
        sendMessage2Activity(msg);
    }

    /**
     * handle cdr upload result
     *
     * @param msg
     */
    private void handleCDRResult(Message msg) {
        // Message.obtain(msg) copies what, args, obj and data into a new Message, so the call
        // module receives its own instance rather than the one the current dispatch still holds.
        Message cloneMessage = Message.obtain(msg);
        mContainer.send(ModuleIds.BUSINESS_MODULE, ModuleIds.CALL_MODULE, cloneMessage);
    }

    /**
     * Updates stored privacy for an existing member after a successful change: user members go to
     * the user-circle records, nemo members to the device-circle records. Only the first circle
     * with a matching nemo is touched, then the message is forwarded whatever the outcome.
     */
    private void handleOptCircleMemberAuth(Message msg) {
        if (msg.arg1 == 200) {
            NemoCircleOptRestData addUserData = (NemoCircleOptRestData) msg.obj;
            if (addUserData != null) {
                if (addUserData.getMemberType().equalsIgnoreCase("user")) {
                    long userId = addUserData.getMemberId();
                    UserProfile userProfile = mDatabaseAccessor.getContactById(userId);
                    List<NemoCircle> nemoCircles = mDatabaseAccessor.queryNemoCircleByDeviceId(addUserData.getNemoId());
                    for (NemoCircle nemoCircle : nemoCircles) {
                        if (nemoCircle.getNemo().getId() == addUserData.getNemoId()) {
                            for (CommunityRules rule : addUserData.getRules()) {
                                if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                    mDatabaseAccessor.updateUserNemoCirclePrivacy(nemoCircle.getId(), userProfile.getId(),
                                            rule.getAuthValue());
                                }
                            }
                            break;
                        }
                    }

                } else if (addUserData.getMemberType().equalsIgnoreCase("nemo")) {
                    long deviceId = addUserData.getMemberId();
                    UserDevice device = mDatabaseAccessor.getDeviceById(deviceId);
                    List<NemoCircle> nemoCircles = mDatabaseAccessor.queryNemoCircleByDeviceId(addUserData.getNemoId());
                    for (NemoCircle nemoCircle : nemoCircles) {
                        if (nemoCircle.getNemo().getId() == addUserData.getNemoId()) {
                            for (CommunityRules rule : addUserData.getRules()) {
                                if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                    mDatabaseAccessor.updateDeviceNemoCirclePrivacy(nemoCircle.getId(), device.getId(),
                                            rule.getAuthValue());
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        sendMessage2Activity(msg);
    }

    private void handleGetVirtualNemos(Message msg) {
        sendMessage2Activity(msg);
    }

    /**
     * On success persists server config, updates the STUN server, publishes the config to
     * ApiUriBuilder, resends the provision and sends a bare 4087 to the UI; failures produce no UI
     * message.
     */
    private void handleSrvConfResponse(Message msg) {
        if (msg.arg1 == 200) {
            ServerConfigResponse serverConfigResponse = (ServerConfigResponse) msg.obj;
            // The id is fixed at 1, the same fixed id given to stored login responses, so each
            // save targets the same id.
            serverConfigResponse.setId(1L);
            mDatabaseAccessor.saveServerConfigResp(serverConfigResponse);
            mProvision.setStunServer(serverConfigResponse.getStunserver());

            ApiUriBuilder.saveServerConfig(serverConfigResponse);

            sendProvision();

            sendMessage2Activity(Message.obtain(null, 4087));

        }
    }

    /**
     * handle common rest response
     *
     * @param msg
     */
    private void handleCommonResponse(Message msg) {
        // 4101, 4107 and 4111 trigger a device-list resync before the result is passed on. The
        // result is re-sent with arg2 as the message id and arg1 as the status; arg2 of the new
        // message is 0.
        if (msg.arg2 == 4101 || msg.arg2 == 4107 || msg.arg2 == 4111) {
            mRestApiAccessor.syncDevicesList();
        }

        sendMessage(msg.arg2, msg.arg1, msg.obj);
    }

    /**
     * On success removes the local key event, which schedules a debounced 4043, then forwards 4052
     * with the original status and payload.
     */
    private void handleRemoveMetadataResp(Message msg) {
        if (msg.arg1 == 200) {
            handleRemoveKeyEvent((Long) msg.obj);
        }
        sendMessage(4052, msg.arg1, msg.obj);
    }

    /**
     * On success the public URL is stored against the favorite and file, and a copy of the whole
     * message, Bundle included, goes to the UI; on failure only status and obj are sent.
     */
    private void handleGenVodPublicUrl(Message msg) {
        if (msg.arg1 == 200) {
            String vodPublicUrl = msg.getData().getString("publicUrl");
            long vodFileId = msg.getData().getLong("vodFileId");
            long favoriteId = msg.getData().getLong("favoriteId");
            mDatabaseAccessor.updateVodPublicUrl(favoriteId, vodFileId, vodPublicUrl);
            sendMessage2Activity(Message.obtain(msg));
        } else {
            sendMessage(4050, msg.arg1, msg.obj);
        }
    }

    /**
     * On success the message itself is forwarded before the share is reported with status
     * got_sharing_url, which reads the login device and user.
     */
    private void handleCmrShareUrl(Message msg) {
        if (msg.arg1 == 200) {
            String cmrId = msg.getData().getString("cmrId");
            sendMessage2Activity(msg);
            eventReportManager.reportCmrShare(cmrId, "got_sharing_url", mDatabaseAccessor.getLoginDevice()
                    .getId(), mDatabaseAccessor.getLoginUser().getId());

        } else {
            sendMessage(4611, msg.arg1, msg.obj);
        }

    }

    /**
     * On success updates the stored VOD display name and forwards a copy of the message; on
     * failure 4053 carries status and obj.
     */
    private void handleUpdateFavoName(Message msg) {
        if (msg.arg1 == 200) {
            long fileId = msg.getData().getLong("fileId");
            String displayName = msg.getData().getString("displayName");
            mDatabaseAccessor.updateVodDisplayName(fileId, displayName);

            sendMessage2Activity(Message.obtain(msg));
        } else {
            sendMessage(4053, msg.arg1, msg.obj);
        }
    }

    /**
     * Success clears the public URL by storing null for the favorite and file.
     */
    private void handleRemoveVodPublicUrl(Message msg) {
        if (msg.arg1 == 200) {
            long vodFileId = msg.getData().getLong("vodFileId");
            long favoriteId = msg.getData().getLong("favoriteId");
            mDatabaseAccessor.updateVodPublicUrl(favoriteId, vodFileId, null);
            sendMessage2Activity(Message.obtain(msg));
        } else {
            sendMessage(4051, msg.arg1, msg.obj);
        }
    }

    /**
     * Unbinding removes the device with its notifications and family albums; exiting a circle
     * below removes the device and albums but keeps notifications. Both answer with their own id
     * and then 4103.
     */
    private void handleUnBindDeviceResp(Message msg) {
        if (msg.arg1 == 200) {
            long deviceId = (Long) msg.obj;
            mDatabaseAccessor.removeDevice(deviceId);
            mDatabaseAccessor.deleteNotificationByNemoId(deviceId);
            mDatabaseAccessor.deleteFamilyAlbumByNemoId(deviceId);
            sendMessage(4102, 200, msg.obj);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4102, msg.arg1, msg.obj);
        }
    }

    private void handleExitCircleResp(Message msg) {
        if (msg.arg1 == 200) {
            long deviceId = (Long) msg.obj;
            mDatabaseAccessor.removeDevice(deviceId);
            mDatabaseAccessor.deleteFamilyAlbumByNemoId(deviceId);
            sendMessage(4108, 200, msg.obj);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4108, msg.arg1, msg.obj);
        }
    }

    /**
     * On success deletes the contact and its related rows, then sends 4070 and 4103 without
     * payload.
     */
    private void handleRemoveFriendResponse(Message msg) {
        if (msg.arg1 == 200) {
            long userId = (Long) msg.obj;
            removeLocalFriend(userId);
            sendMessage(4070, 200, null);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4070, msg.arg1, msg.obj);
        }
    }

    private void removeLocalFriend(long friendId) {
        mDatabaseAccessor.deleteContactRelatedData(friendId);
    }

    /**
     * arg1 is a string resource id whose text is stored as the kick-out reason before logout
     * clears the session; the UI gets 1006 with both args and then 4086 from logout.
     */
    private void handleWebSocketKickedOut(Message msg) {
        String reason = mContext.getResources().getString(msg.arg1);
        updateUserKickedOutPrompt(reason);
        sendMessage(1006, msg.arg1, msg.arg2, null);
        logout();
    }

    private void handleMustUpdate(Message msg){
        sendMessage(1007, msg.arg1, msg.arg2, null);
    }

    /**
     * On success obj is a list holding fileId at index 0 and favoriteId at index 1; the UI gets
     * the file id alone as payload.
     */
    public void handleDeleteRecordFileResponse(Message msg) {
        if (msg.arg1 == 200) {
            ArrayList<Long> ids = (ArrayList<Long>) msg.obj;
            long fileId = ids.get(0);
            long favoriteId = ids.get(1);
            mDatabaseAccessor.deleteVodFile(fileId);
            mDatabaseAccessor.removeAutoRecordEventFavoritieStatus(favoriteId);
            sendMessage(4045, msg.arg1, fileId);
        } else {
            sendMessage(4045, msg.arg1, msg.obj);
        }
    }

    /**
     * Homeless files are deleted by file id, and the id alone is sent with 4059.
     */
    public void handleDeleteHomelessVodFileResponse(Message msg) {
        if (msg.arg1 == 200) {
            long fileId = (Long) msg.obj;
            mDatabaseAccessor.deleteVodFileByFileId(fileId);
            sendMessage(4059, msg.arg1, fileId);
        } else {
            sendMessage(4059, msg.arg1, msg.obj);
        }
    }

    /**
     * Prefers the local contact record over the server copy when one exists; a state of 1 is reset
     * to 0, and a profile not stored locally gets state 0. Example: a stored contact with state 1
     * is returned with state 0.
     */
    private void handleQueryUserResponse(Message msg) {
        if (msg.arg1 == 200) {
            UserProfile mUserData = (UserProfile) msg.obj;
            UserProfile userProfile = mDatabaseAccessor.getContactById(mUserData.getId());
            if (userProfile != null) {
                if (userProfile.getState() == 1) {
                    userProfile.setState(0);
                }
                mUserData = userProfile;
            } else {
                mUserData.setState(0);
            }
            sendMessage(4064, 200, mUserData);
        } else {
            sendMessage(4064, msg.arg1, msg.obj);
        }
    }

    /**
     * Both branches send 4112 with arg1 and obj; the success branch only casts the payload.
     */
    private void handleQueryNemoNumberResp(Message msg) {
        if (msg.arg1 == 200) {
            SimpleNemoInfo mSimpleNemoInfo = (SimpleNemoInfo) msg.obj;
            sendMessage(4112, 200, mSimpleNemoInfo);
        } else {
            sendMessage(4112, msg.arg1, msg.obj);
        }

    }

    /**
     * 4600 relays status and payload unchanged.
     */
    private void hanleGetCallUrlInfoResp(Message msg) {
        sendMessage(4600, msg.arg1, msg.obj);
    }

    private void hanleCheckNumberPwd(Message msg) {
        if (msg.arg1 == 200) {

        }
        sendMessage(4601, msg.arg1, null);
    }

    /**
     * When the Bundle has no displayName nothing is stored locally, but the UI still receives 4044
     * with the response status.
     */
    private void handleSetFavorityResponse(Message msg) {
        long favoriteId = msg.getData().getLong("favoriteId");
        long fileId = msg.getData().getLong("fileId");
        String displayName = msg.getData().getString("displayName");
        boolean openToCircle = msg.getData().getBoolean("openToCircle");
        if (displayName != null) {
            mDatabaseAccessor.updateKeyNemoEvent(fileId, displayName, openToCircle);
            mDatabaseAccessor.updateEventFavorities(favoriteId, fileId, true);
        }
        List<Long> list = new ArrayList<>();
        list.add(favoriteId);
        list.add(fileId);
        // arg2 carries fileId cast to int, so a file id beyond the int range arrives truncated
        // there; the list payload keeps favoriteId and fileId in full, in that order.
        sendMessage(4044, msg.arg1, (int) fileId, list);
    }

    /**
     * Saves synced files marked as read and sends 4049; on success with an empty or missing list
     * no message is sent. Mark 3 is set in every case.
     */
    private void handleSyncRecordingListResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<VodFile> vodFiles = msg.getData().getParcelableArrayList("business.response.list.data");
            if (vodFiles != null && vodFiles.size() > 0) {
                for (VodFile vodFile : vodFiles) {
                    vodFile.setHasRead(true);
                }
                mDatabaseAccessor.saveFavoriteFiles(vodFiles);
                sendMessage(4049, msg.arg1, null);
            }
        } else {
            sendMessage(4049, msg.arg1, msg.obj);
        }
        dataRecorder.setLoaded(3);
    }

    /**
     * Like the recording-list handler but iterates the list directly on success, sends 4058 and
     * does not touch the data recorder.
     */
    private void handleSyncHomelessVodResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<VodFile> vodFiles = msg.getData().getParcelableArrayList("business.response.list.data");
            for (VodFile vodFile : vodFiles) {
                vodFile.setHasRead(true);
            }
            mDatabaseAccessor.saveFavoriteFiles(vodFiles);
            sendMessage(4058, msg.arg1, null);
        } else {
            sendMessage(4058, msg.arg1, msg.obj);
        }
    }

    /**
     * A null promotion on success clears stored promotions and sends 4214; a promotion without an
     * activity URL is ignored with no UI message.
     */
    private void handleSyncPromotionResponse(Message msg) {
        if (msg.arg1 == 200) {
            Promotion promotion = (Promotion) msg.obj;
            if (promotion == null) {
                mDatabaseAccessor.deleteAllPromotions();
                Message message = Message.obtain();
                message.obj = null;
                message.what = 4214;
                sendMessage2Activity(message);
            } else if (!TextUtils.isEmpty(promotion.getActivityUrl())) {
                mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
                mDatabaseAccessor.createOrUpdatePromotion(promotion);
                sendMessage(4211, msg.arg1, promotion);
            }
        } else {
            sendMessage(4211, msg.arg1, msg.obj);
        }
    }

    /**
     * Only successful syncs are processed, and activities from this path are not reported as
     * received, unlike pushed operation activities.
     */
    private void handleOperationActivityResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<OperationActivity> operationActivityList = msg.getData().getParcelableArrayList("business.response.list.data");
            handleOperationActivity(false, msg, operationActivityList);
        }
    }

    /**
     * Handles welcome and layer operations: status DELETED clears the stored entry (and the
     * welcome image file), status NORMAL stores the new entry only when none exists or its
     * operation id differs. Other types and statuses are ignored, and a null or empty list returns
     * at once.
     */
    private void handleOperationActivity(boolean notifyReceived, Message msg, List<OperationActivity> operationActivityList) {
        if (operationActivityList == null || operationActivityList.size() == 0) {
            return;
        }
        for (OperationActivity operationActivity : operationActivityList) {
            if (operationActivity.getType() == OperationActivity.OperationActivityType.WELCOME.getType()) {
                if (operationActivity.getStatus() == OperationActivity.OperationActivityStatus.DELETED.getValue()) {
                    mDatabaseAccessor.deleteWelcomeOperation();
                    welcomeImageManager.deleteWelcomeFile();
                } else if (operationActivity.getStatus() == OperationActivity.OperationActivityStatus.NORMAL.getValue()) {
                    if (notifyReceived) {
                        eventReportManager.reportOperationActivity("welcome", "received", mDatabaseAccessor.getLoginDevice()
                                .getId(), mDatabaseAccessor.getLoginUser().getId(), operationActivity.getId());
                    }
                    // A new operation id deletes the old entry first, then stores the new one and
                    // downloads its image; an unchanged id skips both, so the same welcome image
                    // is not downloaded twice. A malformed image URL leaves the entry stored
                    // without a download.
                    WelcomeOperation oldWelcomeOperation = mDatabaseAccessor.queryWelcomeOperation();
                    WelcomeOperation newWelcomeOperation = new WelcomeOperation(operationActivity);
                    if (oldWelcomeOperation == null) {
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(newWelcomeOperation);
                        try {
                            welcomeImageManager.downloadWelcomeImage(new URL(newWelcomeOperation.getImage1()));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();

                        }
                    } else if (!oldWelcomeOperation.getOperationId().equals(newWelcomeOperation.getOperationId())) {
                        mDatabaseAccessor.deleteWelcomeOperation();
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(newWelcomeOperation);
                        try {
                            welcomeImageManager.downloadWelcomeImage(new URL(newWelcomeOperation.getImage1()));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (operationActivity.getType() == OperationActivity.OperationActivityType.LAYER.getType()) {
                if (operationActivity.getStatus() == OperationActivity.OperationActivityStatus.DELETED.getValue()) {
                    mDatabaseAccessor.deleteLayerOperation();
                } else if (operationActivity.getStatus() == OperationActivity.OperationActivityStatus.NORMAL.getValue()) {
                    if (notifyReceived) {
                        eventReportManager.reportOperationActivity("layer", "received", mDatabaseAccessor.getLoginDevice()
                                .getId(), mDatabaseAccessor.getLoginUser().getId(), operationActivity.getId());
                    }
                    // Layer entries follow the same replace rule; the UI receives 4221 with the
                    // new LayerOperation and the status from msg.arg1 only when something was
                    // stored.
                    LayerOperation oldLayerOperation = mDatabaseAccessor.queryLayerOperation();
                    LayerOperation newLayerOperation = new LayerOperation(operationActivity);
                    if (oldLayerOperation == null) {
                        mDatabaseAccessor.createOrUpdateLayerOperation(newLayerOperation);
                        sendMessage(4221, msg.arg1, newLayerOperation);
                    } else if (!oldLayerOperation.getOperationId().equals(newLayerOperation.getOperationId())) {
                        mDatabaseAccessor.deleteLayerOperation();
                        mDatabaseAccessor.createOrUpdateLayerOperation(newLayerOperation);
                        sendMessage(4221, msg.arg1, newLayerOperation);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the key-event table from JSON strings: each event keeps the played flag of a stored
     * event with the same file id and is marked favorite when its favorite id is positive, then
     * the whole list is saved and 4041 sent. An empty list or a failure sends nothing.
     */
    private void handleSyncNemoKeyEventsResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<String> nemoKeyEvents = msg.getData().getStringArrayList("business.response.list.data");
            if (nemoKeyEvents != null && nemoKeyEvents.size() > 0) {
                List<KeyNemoEvent> keyNemoEvents = new ArrayList<>();
                for (String nemoKeyEvent : nemoKeyEvents) {
                    KeyNemoEvent keyNemoEvent = JsonCodec.fromJson(nemoKeyEvent, KeyNemoEvent.class);
                    KeyNemoEvent oldKeyEvent = mDatabaseAccessor.queryKeyEventById(keyNemoEvent.getFileId());
                    if (oldKeyEvent != null) {
                        keyNemoEvent.setPlayed(oldKeyEvent.isPlayed());
                    }
                    keyNemoEvent.setFavority(keyNemoEvent.getFavoriteId() > 0);
                    keyNemoEvents.add(keyNemoEvent);
                }
                mDatabaseAccessor.updatedAllKeyEvents(keyNemoEvents);
                sendMessage(4041, msg.arg1, null);
            }
        }
    }

    /**
     * Replaces the local copy of one circle: other circles for the same nemo are removed, the
     * circle row and its manager, nemo device, users and member nemos are written, then 4120 is
     * sent.
     */
    private void handleNemoCircleLoaded(Message msg) {
        L.i("db", "handleNemoCircleLoaded enter");
        if (msg.arg1 == 200) {
            NemoCircleRestData data = (NemoCircleRestData) msg.obj;

            List<NemoCircle> oldNemoCircleList = mDatabaseAccessor.queryNemoCircleByDeviceId(data.getNemo().getId());
            // Circles for this nemo with a different id are deleted, leaving only the circle just
            // received for that nemo.
            for (NemoCircle oldNemoCircle : oldNemoCircleList) {
                if (oldNemoCircle.getId() != data.getId()) {
                    mDatabaseAccessor.deleteNemoCircle(oldNemoCircle);
                }
            }

            NemoCircle nemoCircle = new NemoCircle();

            nemoCircle.setId(data.getId());
            nemoCircle.setManager(data.getManager());
            nemoCircle.setNemo(data.getNemo());

            // Existing data for this circle id is cleared before the members are written back.
            mDatabaseAccessor.deleteNemoCircleData(nemoCircle.getId(), false);

            // Contacts already stored are kept as they are; only unknown managers and users are
            // inserted from the response.
            UserProfile manager = mDatabaseAccessor.getContactById(nemoCircle.getManager().getId());
            if (manager == null) {
                manager = nemoCircle.getManager();
                mDatabaseAccessor.createOrUpdateContact(manager);
            }

            UserDevice userDevice = mDatabaseAccessor.getDeviceById(nemoCircle.getNemo().getId());
            if (userDevice == null) {
                userDevice = nemoCircle.getNemo();
            }
            // The nemo device is stored with type 2 and marked seen, whether it came from the
            // database or from the response.
            userDevice.setType(2);
            userDevice.setSeenDevice(true);
            mDatabaseAccessor.createOrUpdateDevice(userDevice);

            mDatabaseAccessor.createOrUpdateNemoCircle(nemoCircle);
            if (data.getUsers() != null) {
                for (CommunityUser user : data.getUsers()) {
                    UserProfile userProfile = mDatabaseAccessor.getContactById(user.getUser().getId());
                    if (userProfile == null) {
                        userProfile = user.getUser();
                        mDatabaseAccessor.createOrUpdateContact(userProfile);
                    }
                    UserNemoCircle userNemoCircle = new UserNemoCircle();
                    userNemoCircle.setUser(userProfile);
                    userNemoCircle.setCircle(nemoCircle);

                    // Privacy follows the last privacy rule in the list; without one, setPrivacy
                    // is not called. Member nemos below use the same rule.
                    for (CommunityRules rule : user.getRules()) {
                        if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                            userNemoCircle.setPrivacy(rule.getAuthValue());
                        }
                    }

                    mDatabaseAccessor.createOrUpdateUserNemoCircle(userNemoCircle);
                }
            }

            if (data.getNemos() != null) {
                for (CommunityNemo device : data.getNemos()) {
                    UserDevice tempDevice = mDatabaseAccessor.getDeviceById(device.getNemo().getId());
                    if (tempDevice == null) {
                        tempDevice = device.getNemo();
                        mDatabaseAccessor.createOrUpdateDevice(tempDevice);
                    }

                    DeviceNemoCircle deviceNemoCircle = new DeviceNemoCircle();
                    deviceNemoCircle.setDevice(tempDevice);
                    deviceNemoCircle.setCircle(nemoCircle);
                    deviceNemoCircle.setAdminDisplayName(device.getAdminDisplayName());
                    deviceNemoCircle.setNemoNumber(device.getNemoNumber());
                    for (CommunityRules rule : device.getRules()) {
                        if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                            deviceNemoCircle.setPrivacy(rule.getAuthValue());
                        }
                    }

                    mDatabaseAccessor.createOrUpdateDeviceNemoCircle(deviceNemoCircle);
                }
            }

            sendMessage(4120, null);
        }
        L.i("db", "handleNemoCircleLoaded exit");
    }

    /**
     * On success with a non-empty list converts each AlbumRestData into an Album marked read,
     * links its items to the album and record id, saves the albums for the nemo and sends 4200.
     */
    private void handleSyncAlbumResponse(Message msg) {
        L.i("db", "handleNemoAlbumLoaded enter");
        if (msg.arg1 == 200) {
            List<AlbumRestData> data = (ArrayList<AlbumRestData>) msg.obj;
            // The nemo id arrives in arg2, an int.
            int nemoId = msg.arg2;
            if (data != null && data.size() > 0) {
                List<Album> albumList = new ArrayList<>();
                for (AlbumRestData albumData : data) {

                    Album album = new Album();
                    album.setRecordid(albumData.getRecordid());
                    album.setChannel(albumData.getChannel());
                    album.setNemoid(nemoId);
                    album.setOperator(albumData.getOperator());
                    album.setCount(albumData.getCount());
                    album.setTimestamp(albumData.getTimestamp());
                    album.setHasRead(true);
                    for (AlbumItem albumItem : albumData.getItems()) {
                        albumItem.setRecordid(albumData.getRecordid());
                        albumItem.setAlbum(album);
                    }

                    albumList.add(album);
                }
                mDatabaseAccessor.saveAlbumsFromApi(nemoId, albumList, data);
                sendMessage(4200, null);
            }

        }
        L.i("db", "handleNemoAlbumLoaded exit");
    }

    /**
     * On success deletes the album by record id; 4202 goes to the UI with the status either way.
     */
    public void handleDeleteAlbumFromNemoResponse(Message msg) {
        if (msg.arg1 == 200) {

            String recordId = (String) msg.obj;
            mDatabaseAccessor.deleteAlbum(recordId);
        }
        sendMessage(4202, msg.arg1, msg.obj);
    }

    /**
     * Only successful lookups reach the UI as 4222; failures are dropped.
     */
    public void handleGetAdvertUrl(Message msg) {
        if (msg.arg1 == 200) {
            sendMessage(4222, msg.arg1, msg.obj);
        }
    }

    /**
     * Removes the album named by a push notification if it is stored locally and sends 4202 with
     * the Album as payload; unknown record ids are ignored.
     */
    private void handleDeleteAlbumFromNemoByNotification(NotificationContent notificationContent) {
        Album album = mDatabaseAccessor.queryAlbumByRecordId(notificationContent.getRecordid());
        if (album != null) {
            mDatabaseAccessor.deleteAlbum(album.getRecordid());
            sendMessage(4202, 200, album);
        }
    }

    /**
     * Applies enableAutoRecord and nemoType from a config notification to the stored device
     * config. If neither key has a value, or the device has no stored config, nothing changes; a
     * key with an empty value leaves that field untouched. The updated config is sent as 4116.
     */
    private void handleChangeNemoConfig(NotificationContent notificationContent) {
        List<ChangeNemoConfigData.KVConfig> configs = notificationContent.getConfig();
        String isAutoRecord = "";
        String mNemoType = "";
        for (ChangeNemoConfigData.KVConfig config : configs) {
            if (config.getName().equals("enableAutoRecord")) {
                isAutoRecord = config.getValue();
            }
            if (config.getName().equals("nemoType")) {
                mNemoType = config.getValue();
            }
        }

        if (TextUtils.isEmpty(isAutoRecord) && TextUtils.isEmpty(mNemoType)) {
            return;
        }

        Config nemoConfig = mDatabaseAccessor.getDeviceConfig(notificationContent.getNemoId());
        if (nemoConfig != null) {
            if (!TextUtils.isEmpty(isAutoRecord)) nemoConfig.setEnableAutoRecord(isAutoRecord);
            if (!TextUtils.isEmpty(mNemoType)) nemoConfig.setNemoType(mNemoType);
            mDatabaseAccessor.createOrUpdateUserDeviceConfig(nemoConfig);

            Message msg = Message.obtain();
            msg.obj = nemoConfig;
            msg.what = 4116;
            sendMessage2Activity(msg);

        }
    }

    /**
     * Builds an advice from notification fields, saves it through
     * saveNemoNettoolAdviceWithDeleteOldByNemoId and sends 4502.
     */
    public void handleNemoNettoolAdvice(NotificationContent notificationContent) {
        NemoNettoolAdvice nemoNettoolAdvice = new NemoNettoolAdvice();
        nemoNettoolAdvice.setId(notificationContent.getAdviceId());
        nemoNettoolAdvice.setAdviceType(notificationContent.getAdviceType());
        nemoNettoolAdvice.setNemoId(notificationContent.getNemoId());
        nemoNettoolAdvice.setCreateTime(nemoNettoolAdvice.getCreateTime());
        mDatabaseAccessor.saveNemoNettoolAdviceWithDeleteOldByNemoId(nemoNettoolAdvice);
        sendMessage(4502, null);
    }

    /**
     * Reconciles devices after a device-list sync: circles whose nemo is missing from the new list
     * are deleted, the list is saved, and each device starts circle, favorite-file and album
     * syncs. Example: stored circles for nemos 5 and 7 with a list of 7 and 9 delete the circle of
     * 5 and start syncs for 7 and 9. An empty list clears all circles and sends 4120.
     */
    private void handleSyncDeviceListResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<UserDevice> deviceList = msg.getData().getParcelableArrayList("business.response.list.data");
            List<NemoCircle> oldNemoCircleList = mDatabaseAccessor.queryNemoCircle();
            if (oldNemoCircleList != null) {
                List<NemoCircle> deleteNemoCircle = new ArrayList<>();
                for (NemoCircle nemoCircle : oldNemoCircleList) {
                    boolean deleted = true;
                    // deleted stays true unless some device id equals the circle's nemo id.
                    for (UserDevice userDevice : deviceList) {
                        if (nemoCircle.getNemo().getId() == userDevice.getId()) {
                            deleted = false;
                        }
                    }
                    if (deleted) {
                        deleteNemoCircle.add(nemoCircle);
                    }
                }
                if (deleteNemoCircle.size() > 0) {
                    // Nemo ids and circle ids go into two parallel arrays in the same order, so
                    // index i of each belongs to the same circle.
                    long[] nemoIds = new long[deleteNemoCircle.size()];
                    long[] circelIds = new long[deleteNemoCircle.size()];
                    for (int i = 0; i < deleteNemoCircle.size(); i++) {
                        NemoCircle nemoCircle = deleteNemoCircle.get(i);
                        nemoIds[i] = nemoCircle.getNemo().getId();
                        circelIds[i] = nemoCircle.getId();
                    }
                    mDatabaseAccessor.deleteNemoCirclesWithDeviceIds(nemoIds, circelIds);
                }
            }
            mDatabaseAccessor.saveSyncDeviceListResponse(deviceList);
            if (deviceList.size() > 0) {
                for (UserDevice userDevice : deviceList) {
                    mRestApiAccessor.syncNemoCircle(userDevice.getId());
                    mRestApiAccessor.syncFavoriteFiles(userDevice.getId());
                    mRestApiAccessor.syncAlbum(userDevice.getId());
                }
            } else {
                mDatabaseAccessor.deleteAllNemoCircles();
                sendMessage(4120, null);
            }
            sendMessage(4100, null);
        }
        // Mark 2 is set even when the sync failed.
        dataRecorder.setLoaded(2);
    }

    /**
     * Syncs cloud meeting rooms: an empty response deletes the stored rooms; with no stored rooms
     * every received room is inserted; otherwise stored rooms found in the response are updated
     * from it and those absent are deleted. Ends with 4520 on success.
     */
    private void handleSyncCmrListResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<CloudMeetingRoom> cmrList = msg.getData().getParcelableArrayList("business.response.list.data");
            boolean exist;
            if (!cmrList.isEmpty()) {
                List<CloudMeetingRoom> cmrs = mDatabaseAccessor.getCmrs();
                if (cmrs.isEmpty()) {
                    for (CloudMeetingRoom t : cmrList) {
                        mDatabaseAccessor.createOrUpdateCmr(t);
                    }
                } else {
                    for (CloudMeetingRoom cmr : cmrs) {
                        exist = false;
                        for (CloudMeetingRoom res : cmrList) {
                            if (cmr.getId().equals(res.getId())) {
                                mDatabaseAccessor.createOrUpdateCmr(res);
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            mDatabaseAccessor.deleteCmr(cmr.getId());
                        }
                    }
                }

            } else {
                mDatabaseAccessor.deleteCmr();
            }

            sendMessage(4520, 200, null);
        }
    }

    /**
     * Saves only on success; no UI message is sent either way.
     */
    private void handleSyncVodStorageSpaceResponse(Message msg) {
        if (msg.arg1 == 200) {
            VodStorageSpace vodStorageSpace = (VodStorageSpace) msg.obj;
            mDatabaseAccessor.saveVodStorageSpaceResponse(vodStorageSpace);
        }
    }

    /**
     * Saves contacts when a list exists and sends 4063; mark 1 is set whatever the status.
     */
    private void handleSyncContactResponse(Message msg) {
        if (msg.arg1 == 200) {
            ArrayList<UserProfile> contactList = msg.getData().getParcelableArrayList("business.response.list.data");
            if (contactList != null) {
                mDatabaseAccessor.saveContactList(contactList);
            }
            sendMessage(4063, msg.arg1, null);
        } else {
            sendMessage(4063, msg.arg1, msg.obj);
        }
        dataRecorder.setLoaded(1);
    }

    /**
     * Applies user config: flow control (text equal to true, ignoring case) is stored in the debug
     * preferences, a parsable media config replaces four media limits and the encoder groups
     * before resending the provision, and a non-empty remote SDK config goes to the call module as
     * raw provision JSON. A media config that fails to parse changes nothing.
     */
    private void handleSyncUserConfigRequestedResponse(Message msg) {
        if (msg.arg1 == 200) {
            UserConfig userConfig = (UserConfig) msg.obj;
            if (userConfig.getFlowControl() != null) {
                saveEnableNewFc(userConfig.getFlowControl().equalsIgnoreCase("true"));
            }

            if (BaseUtils.isNotEmpty(userConfig.getMediaConfig())) {
                MediaConfig mediaConfig = null;
                try {
                    mediaConfig = JsonCodec.fromJson(userConfig.getMediaConfig(), MediaConfig.class);
                } catch (Exception e) {
                    L.e("", "parse mediaConfig error");
                }
                if (mediaConfig != null) {
                    mProvision.setMaxResolutionTx(mediaConfig.getPvtxResolution());
                    mProvision.setMaxResolutionRx(mediaConfig.getPvrxResolution());
                    mProvision.setMaxFrameRateTx(mediaConfig.getPvtxFrameRate());
                    mProvision.setMaxFrameRateRx(mediaConfig.getPvrxFrameRate());

                    mProvision.setEncoderGroups(mediaConfig.getPvtxEncoderGroups());

                    sendProvision();
                }
            }
            if (BaseUtils.isNotEmpty(userConfig.getRemoteSDKConfig())) {
                sendProvision(userConfig.getRemoteSDKConfig());
            }
        }
    }

    /**
     * On success stores the response under id 1 with the current server URL, tells the UI with
     * 4080 before init rebuilds the session, reports the new-account status if device and user
     * exist, and finally records the login time used by the 1000 case. Failures only forward the
     * status.
     */
    private void handleLoginResponse(Message msg) {
        L.i("handleLoginResponse");
        if (msg.arg1 == 200) {
            LoginResponse response = (LoginResponse) msg.obj;
            response.setId(1L);
            response.setServerUrl(ApiUriBuilder.getServerUrl());
            mDatabaseAccessor.saveLoginResponse(response);
            sendMessage(4080, msg.arg1, response);
            // init runs after saving because it reads the login back from the database.
            init();
            try {
                if (mDatabaseAccessor.getLoginDevice() != null && mDatabaseAccessor.getLoginUser() != null)
                    eventReportManager.reportAppStatus("active_from_new_account", mDatabaseAccessor.getLoginDevice()
                            .getId(), mDatabaseAccessor.getLoginUser().getId());
            } catch (Exception e) {

            }

            lastLoginTime = System.currentTimeMillis();
        } else {
            sendMessage(4080, msg.arg1, msg.obj);
        }
    }

    /**
     * Like the success path of handleLoginResponse without the server URL, the UI message, the
     * report or lastLoginTime; used when a login response is supplied from outside.
     */
    public void initLoginResponse(LoginResponse response) {
        L.i("initLoginResponse");
        response.setId(1L);
        mDatabaseAccessor.saveLoginResponse(response);
        init();
    }

    /**
     * Both results here and in handleAgreeAddNemoReqResp are sent with their own id and the
     * status; on success obj is cast to String.
     */
    private void handleAddNemoByNumberResp(Message msg) {
        if (msg.arg1 == 200) {
            sendMessage(4109, 200, (String) msg.obj);
        } else {
            sendMessage(4109, msg.arg1, msg.obj);
        }
    }

    private void handleAgreeAddNemoReqResp(Message msg) {
        if (msg.arg1 == 200) {
            sendMessage(4110, 200, (String) msg.obj);
        } else {
            sendMessage(4110, msg.arg1, msg.obj);
        }
    }

    /**
     * An Integer result is sent as 4111 and also passed through handleCommonResponse, which
     * resyncs devices when arg2 is 4101, 4107 or 4111 and re-sends the message under arg2; a
     * SimpleNemoInfo or other object is only sent as 4111.
     */
    private void handleAddOrBindNemoByCodeResp(Message msg) {
        if (msg.arg1 == 200) {
            if (msg.obj instanceof Integer) {
                sendMessage(4111, 200, (Integer) msg.obj);
                handleCommonResponse(msg);
            } else if (msg.obj instanceof SimpleNemoInfo) {
                sendMessage(4111, 200, (SimpleNemoInfo) msg.obj);
            } else {
                sendMessage(4111, 200, msg.obj);
            }
        } else {
            sendMessage(4111, msg.arg1, msg.obj);
        }
    }

    /**
     * Resets the loaded marks before the first sync request so checkDataLoaded reflects only
     * results that arrive after this point.
     */
    private void syncUserRelatedData() {
        L.i("start sync userRelatedData");
        dataRecorder.reset();
        mRestApiAccessor.syncUserConfig();
    }

    /**
     * The account identity is read from the stored login response, so this needs a stored login.
     */
    public void changePassword(Message msg) {
        String individual = mDatabaseAccessor.getLoginResponse().getIndentity();
        String oldPass = msg.getData().getString("oldPwd");
        String newPass = msg.getData().getString("newPwd");
        mRestApiAccessor.changePassword(oldPass, newPass, individual);
    }

    public void inviteFriend(Message msg) {
        String phoneNum = msg.getData().getString("identifier");
        long[] nemoIds = msg.getData().getLongArray("nemos");
        NemoPrivacy nemoPrivacy = msg.getData().getParcelable("rules");
        mRestApiAccessor.inviteFriend(phoneNum, nemoIds, nemoPrivacy);
    }

    public void agreeInviteFriend(Message msg) {
        long requestor = msg.getData().getLong("userId");
        mRestApiAccessor.agreeInviteReq(Long.toString(requestor));
    }

    public void addFriend(Message msg) {
        long to = msg.getData().getLong("friendUserId");
        String message = msg.getData().getString("message");
        long[] nemoIds = msg.getData().getLongArray("nemoIds");
        NemoPrivacy nemoPrivacy = msg.getData().getParcelable("rules");
        mRestApiAccessor.addFriend(to, message, nemoIds, nemoPrivacy);
    }

    public void checkVerificationCode(Message msg) {
        String phone = msg.getData().getString("phone");
        String code = msg.getData().getString("code");
        mRestApiAccessor.checkVerificationCode(phone, code);
    }

    public void changePasswordReset(Message msg) {
        String identity = msg.getData().getString("account");
        String verificationcode = msg.getData().getString("verificationCode");
        String newpassword = msg.getData().getString("newPassword");
        mRestApiAccessor.changePasswordReset(identity, verificationcode, newpassword);
    }

    public void sendAVCodeRestPWD(Message msg) {
        String phoneNumber = msg.getData().getString("phoneNumber");
        String deviceSN = msg.getData().getString("deviceSn");
        String channel = msg.getData().getString("channel");
        mRestApiAccessor.sendActivationCodeForResetPwd(phoneNumber, deviceSN, channel);
    }

    /**
     * Publishes the security key and, when a profile is present, the user id to ApiUriBuilder.
     */
    public void configUri(LoginResponse response) {
        ApiUriBuilder.setSecurityKey(response.getSecurityKey());
        if (response.getUserProfile() != null) {
            ApiUriBuilder.setUserId(response.getUserProfile().getId());
        }
    }

    /**
     * Starts a crash-with-log upload labelled Android_crash_<version>_crashed; the callback
     * deletes crash files when the upload reports a non-empty result.
     */
    public void checkCrashLog() {
        UploadLogUtil uploadLogUtil = new UploadLogUtil(null, new UploadLogUtil.UploadResultCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && !result.isEmpty()) {
                    // delete files
                    UploadLogUtil.deleteCrashFiles();
                }
            }
        }, ApiUriBuilder.getLogDir().toString(), UploadLogUtil.UploadType.UploadTypeCrashWithLog);

        uploadLogUtil.checkCrashAndUploadLogs("Android_crash_" + mVersionName + "_crashed");
    }

    /**
     * The shorter overloads fill missing ints with 0; all three end in sendMessage2Activity.
     */
    @Override
    public void sendMessage(int msgId, Object obj) {
        sendMessage(msgId, 0, 0, obj);
    }

    @Override
    public void sendMessage(int msgId, int para1, Object obj) {
        sendMessage(msgId, para1, 0, obj);
    }

    @Override
    public void sendMessage(int msgId, int para1, int para2, Object obj) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = obj;
        msg.arg1 = para1;
        msg.arg2 = para2;
        sendMessage2Activity(msg);
    }

    /**
     * Extra overload that attaches a Bundle when one is given.
     */
    public void sendMessage(int msgId, int para1, int para2, Object obj, Bundle data) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = obj;
        msg.arg1 = para1;
        msg.arg2 = para2;
        if (data != null) {
            msg.setData(data);
        }
        sendMessage2Activity(msg);
    }

    /**
     * When the version name is debug no request is made: a fake CDR result with what 4021, arg1
     * 4321 and arg2 set to the event id goes to the call module. Otherwise the event's device
     * field is filled and the event is sent to the server.
     */
    private void reportEvent(Message msg) {
        if ("debug".equals(mVersionName)) {
            ReportEvent event = (ReportEvent) msg.obj;
            if (event != null) {
                Message message = Message.obtain();
                message.what = 4021;
                message.arg2 = event.getId();
                message.arg1 = 4321;
                L.i("reportEvent fake result, id=" + message.arg2);
                handleCDRResult(message);
            }
        } else if (msg.obj != null) {
            long deviceId = 0;
            String deviceFullInfo = null;
            final LoginResponse loginResponse = mDatabaseAccessor.getLoginResponse();
            if (loginResponse != null) {
                deviceId = loginResponse.getUserDevice().getId();
                String username = loginResponse.getUserProfile().getDisplayName();
                deviceFullInfo = username;
            }

            ReportEvent event = (ReportEvent)msg.obj ;
            if(event != null) {
                // Device string format id:Android:name:version. Example: device 42, display name
                // Lobby and version name V give 42:Android:Lobby:V; with no stored login it
                // becomes 0:Android:null:V.
                event.setDevice(deviceId + ":" + "Android" + ":" + deviceFullInfo + ":" + mVersionName);
                mRestApiAccessor.reportEvent(event);
            }
        }
    }

    /**
     * Sends obj's string form as the event unless the version name is debug; a null obj sends
     * nothing.
     */
    private void eventReport(Message msg) {
        if(!"debug".equals(mVersionName)) {
            if(msg.obj != null) {
                mRestApiAccessor.reportEvent(msg.obj.toString());
            }
        }
    }

    /**
     * Runs only when SdkFlags.enabled is set; uploadFileType 1 selects a dump upload, any other
     * value a log upload.
     */
    private void onUploadFile(Message msg) {
        if (SdkFlags.enabled) {
            int filetype = msg.getData().getInt("uploadFileType");
            UploadLogUtil.UploadType uploadType = UploadLogUtil.UploadType.UploadTypeLog;
            if (filetype == 1) {
                uploadType = UploadLogUtil.UploadType.UploadTypeDump;
            }

            String comments = msg.getData().getString("uploadComments");
            UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null, ApiUriBuilder.getLogDir().toString(), uploadType);
            uploadLogUtil.startZipUploadLogs(comments);
        }
    }

    /**
     * Copies each value from the getters below into the provision when it differs and returns
     * whether anything changed. A second call with nothing changed in between returns false, which
     * is what keeps case 6001 from resending.
     */
    private boolean readProvFromPref() {
        boolean updated = false;
        boolean enableDba = getEnableDba();
        if (enableDba != mProvision.isEnableDba()) {
            mProvision.setEnableDba(enableDba);
            updated = true;
        }
        int callRate = getCallRate();
        if (callRate != mProvision.getCallRate()) {
            mProvision.setCallRate(callRate);
            updated = true;
        }
        boolean enableIce = getEnableIce();
        if (enableIce != mProvision.isEnableIce()) {
            mProvision.setEnableIce(enableIce);
            updated = true;
        }
        String stunServer = getIceStunServer();
        if (!mProvision.getStunServer().equals(stunServer)) {
            mProvision.setStunServer(stunServer);
            updated = true;
        }
        int rto = getIceRto();
        if (mProvision.getIceRto() != rto) {
            mProvision.setIceRto(rto);
            updated = true;
        }
        int rc = getIceRc();
        if (mProvision.getIceRc() != rc) {
            mProvision.setIceRc(rc);
            updated = true;
        }
        int rm = getIceRm();
        if (mProvision.getIceRm() != rm) {
            mProvision.setIceRm(rm);
            updated = true;
        }
        return updated;
    }

    /**
     * Fixed values for call rate, ICE switch, DBA switch and ICE timing; readProvFromPref compares
     * the provision against them.
     */
    private int getCallRate() {
        return 512;
    }

    private boolean getEnableIce() {
        return false;
    }

    private boolean getEnableDba() {
        return true;
    }

    private String getIceStunServer() {
        return "";
    }

    private int getIceRto() {
        return 500;
    }

    private int getIceRc() {
        return 5;
    }

    private int getIceRm() {
        return 16;
    }

    /**
     * Both overloads send message 4020 to the call module: this one with the full provision
     * serialized, the other with a caller-supplied JSON string such as the DBA limits or the
     * remote SDK config.
     */
    private void sendProvision() {
        Message msg = Message.obtain();
        msg.what = 4020;
        msg.obj = JsonCodec.toJson(mProvision);
        sendMessage2Call(msg);
    }

    private void sendProvision(String newProv) {
        Message msg = Message.obtain();
        msg.what = 4020;
        msg.obj = newProv;
        sendMessage2Call(msg);
    }

    private void saveEnableNewFc(boolean enabled) {
        debuggingPreferences.setEnableNewFc(enabled);
    }

    public void updateUserKickedOutPrompt(String reason) {
        mDatabaseAccessor.updateUserKickedOutPrompt(reason);
    }

    /**
     * On success stores the new name for the current user and sends 4067 without payload; on
     * failure passes status and obj.
     */
    private void handleUpdateDisplayName(Message msg) {
        if (msg.arg1 == 200) {
            String displayName = (String) msg.obj;
            mDatabaseAccessor.updateCurrentUserDisplayName(displayName);
            sendMessage(4067, 200, null);
        } else {
            sendMessage(4067, msg.arg1, msg.obj);
        }
    }

    /**
     * On success saves the returned config and sends 4106 with status 200 in both arg1 and arg2.
     */
    private void handleUpdateUserDeviceConfig(Message msg) {
        if (msg.arg1 == 200) {

            Config config = (Config) msg.obj;
            mDatabaseAccessor.createOrUpdateUserDeviceConfig(config);
            sendMessage(4106, 200, msg.arg1, msg.obj);
        } else {
            sendMessage(4106, msg.arg1, msg.obj);
        }
    }

    public void agreeFriendReq(Message msg) {
        String requestor = msg.getData().getString("friendUserId");
        long[] nemoIds = msg.getData().getLongArray("nemoIds");
        mRestApiAccessor.agreeFriendReq(requestor, nemoIds);
    }

    /**
     * Stores the new picture URL, then asks the image loader to load it; 4068 with the URL is sent
     * from onLoaded, so the UI hears of success only after loading.
     */
    public void handleUploadProfilePicture(Message msg) {
        if (msg.arg1 == 200) {
            final String pictureUrl = (String) msg.obj;
            mDatabaseAccessor.updateCurrentUserProfilePicture(pictureUrl);
            imageLoader.loadImage(pictureUrl, new SimpleImageLoaderCallback<View>() {
                @Override
                public void onLoaded(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoaded(imageUri, view, loadedImage);
                    BusinessModuleProcessor.this.sendMessage(4068, 200, pictureUrl);
                }
            });
        } else {
            sendMessage(4068, msg.arg1, msg.obj);
        }
    }

    /**
     * Builds the reply by hand because the nemo id and avatar travel in the data Bundle; getData
     * creates an empty Bundle when the message has none.
     */
    public void handleUploadNemoAvatar(Message msg) {
        if (msg.arg1 == 200) {
            String pictureUrl = msg.getData().getString("avatar");
            long nemoId = msg.getData().getLong("nemoId");
            mDatabaseAccessor.updateNemoAvatar(nemoId, pictureUrl);
            Message message = Message.obtain();
            message.what = 4076;
            message.arg1 = 200;
            message.getData().putLong("nemoId", nemoId);
            message.getData().putString("avatar", pictureUrl);
            sendMessage2Activity(message);
        } else {
            sendMessage(4076, msg.arg1, msg.obj);
        }
    }

    /**
     * Marks notifications read, then sends 4004 with a null list so the UI reloads.
     */
    public void updateNotifsToHasRead() {
        mDatabaseAccessor.updateNotifsToHasRead();
        sendNotificationsMessage(null);
    }

    /**
     * Stores the given notification and sends 4004 with null obj.
     */
    public void updateNotificationToHasFinished(Notification notification) {
        getDbAccessor().createOrUpdateNotification(notification);
        Message message = Message.obtain();
        message.obj = null;
        message.what = 4004;
        sendMessage2Activity(message);
    }

    /**
     * Builds the push registration payload: app version code (left unset if the package lookup
     * fails), the last notification timestamp as floor, hardware and OS version, and fixed system
     * and app types; it goes to the push module as 4003 under the common.def.unique.key Bundle
     * key.
     */
    private void sendWSRegMsg() {
        PackageManager manager = mContext.getPackageManager();
        RegisterVersionInfo versionInfo = new RegisterVersionInfo();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionInfo.setVersion(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionInfo.setFloor(mDatabaseAccessor.getLastNotificationTimestamp());
        // Manufacturer and model are joined without a separator, so ABC and X1 become ABCX1.
        versionInfo.setHwVersion(Build.MANUFACTURER + Build.MODEL);
        versionInfo.setOsVersion(Build.VERSION.RELEASE);
        versionInfo.setSysType("android-sdk");
        versionInfo.setAppType("office");

        String regMsg = JsonCodec.toJson(versionInfo);

        L.i("WSRegMsg", regMsg);

        Message msg = Message.obtain();
        msg.what = 4003;
        msg.getData().putString("common.def.unique.key", regMsg);
        sendMessage2Push(msg);
    }

    /**
     * Acknowledges pushes up to the stored floor. Example: floor 1700 gives {"subtype":"ACK",
     * "floor": 1700}, sent as 4008 to the push module.
     */
    private void replyACK() {
        String ackString = String.format("{\"subtype\":\"ACK\", \"floor\": %d}", mDatabaseAccessor.getLastNotificationTimestamp());
        Message msg = Message.obtain();
        msg.what = 4008;
        msg.getData().putString("common.def.unique.key", ackString);
        sendMessage2Push(msg);
    }

    /**
     * Deletes stored notifications and notifies the UI only when there was at least one.
     */
    public void clearNotifications() {
        List<Notification> notificationList = mDatabaseAccessor.getAllNotifications();
        if (notificationList != null && notificationList.size() > 0) {
            mDatabaseAccessor.deleteNotifications(notificationList);
            sendNotificationsMessage(null);
        }
    }

    /**
     * Same test as isMobileNetType but for TYPE_WIFI.
     */
    private boolean isWifi(Context mContext) {

        if(mContext != null) {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if(info != null &&info.getType()== ConnectivityManager.TYPE_WIFI){
                return true;
            }
        }
        return false;
    }

    /**
     * Handles non-persistent pushes by subtype: 15 carries a promotion list, 19 an operation
     * activity, 2 a log-upload request; 10 and other subtypes do nothing.
     */
    public void onBusinessNotification(String message) {
        L.i("NoPersistentNotification::::" + message);
        NonPersistentNotificationContent notification = JsonCodec.fromJson(message, NonPersistentNotificationContent.class);
        if (notification.getSubType() == 15) {
            PromotionNotificationContent promotionContent = JsonCodec.fromJson(message, PromotionNotificationContent.class);
            String promotionRealChilidString = promotionContent.getContent().getRequestContent();
            // The promotion list is nested as a JSON string inside the request content and parsed
            // a second time; only the first promotion is used, and it is stored, reported as
            // received and sent as 4212 only when it has an activity URL.
            List<Promotion> promotions = (ArrayList<Promotion>) JsonCodec.fromJson(promotionRealChilidString, TypeDefine.TYPE_PROMOTION_LIST.getType());
            if (promotions != null && promotions.size() > 0) {
                Promotion promotion = promotions.get(0);
                if (promotion != null && !TextUtils.isEmpty(promotion.getActivityUrl())) {
                    mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
                    mDatabaseAccessor.createOrUpdatePromotion(promotion);
                    eventReportManager.reportPromotion("received", mDatabaseAccessor.getLoginDevice().getId(),
                            mDatabaseAccessor.getLoginUser().getId(), promotion.getId());
                    Message msg = Message.obtain();
                    msg.obj = promotion;
                    msg.what = 4212;
                    sendMessage2Activity(msg);
                }
            } else if (promotions != null && promotions.size() == 0) {
                // An empty list clears promotions and sends 4214; a null list does nothing.
                mDatabaseAccessor.deleteAllPromotions();
                Message msg = Message.obtain();
                msg.obj = null;
                msg.what = 4214;
                sendMessage2Activity(msg);
            }
        } else if (notification.getSubType() == 19) {
            // A single pushed activity is wrapped in a list and handled with a synthetic message
            // whose arg1 is 200, so layer replies carry status 200 and the activity is reported as
            // received.
            NoPersistentNotificationContent operationActivityContent = JsonCodec.fromJson(message, NoPersistentNotificationContent.class);
            OperationActivity operationActivity = JsonCodec.fromJson(operationActivityContent.getContent().getRequestContent(), OperationActivity.class);
            List<OperationActivity> operationActivityList = new ArrayList<>();
            operationActivityList.add(operationActivity);
            Message msg = Message.obtain();
            msg.arg1 = 200;
            handleOperationActivity(true, msg, operationActivityList);
        } else if (notification.getSubType() == 10) {

        } else if (notification.getSubType() == 2) {
            // The request id names the upload, the console flag is set, and the current Wi-Fi
            // state is passed to startZipLast2Logs.
            UploadLogNotificationContent uploadLogNoti = JsonCodec.fromJson(message, UploadLogNotificationContent.class);
            String requestId = uploadLogNoti.getContent().getRequestId();
            UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null, ApiUriBuilder.getLogDir().toString(),
                    UploadLogUtil.UploadType.UploadTypeLog);

            UploadLogUtil.SetUploadfromNconsole(true);
            Boolean isWifiCon = isWifi(mContext);

            uploadLogUtil.startZipLast2Logs("Android_byrequest_" + VersionUtil.getVersionName(mContext) + "_" + requestId, isWifiCon);
        }
    }

    private boolean checkrunning() {
        String packageName = mContext.getPackageName();

        ActivityManager am = (ActivityManager) mContext.getSystemService( Context.ACTIVITY_SERVICE );

        // compares the top activity of the most recent task with this package
        ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
        return task.topActivity.getPackageName().equals(packageName);
    }

    /**
     * Applies a batch of persistent pushes: each event raises the highest timestamp seen and is
     * handled by type, while bits in notifications record follow-ups that run once after the loop.
     * ACK and a 4004 refresh are sent at the end whether or not the message parsed or an event
     * failed.
     */
    public void onRealNotification(String message) {
        L.i("Notifications::::" + message);
        UserProfile loginUser = mDatabaseAccessor.getLoginUser();
        // -1 is used as the user id when nobody is logged in, for the self check in
        // AUTHORITY_RULES_CHANGE.
        long loginUserId = loginUser != null ? loginUser.getId() : -1;
        if (message != null) {

            NotificationResult result = JsonCodec.fromJson(message, NotificationResult.class);
            if (result != null && result.getEvents() != null && result.getEvents().size() > 0) {
                try {
                    // bit flags of follow-up actions to run after all events are processed
                    int notifications = 0;
                    // lastNotifTime starts from the stored value and only grows, so an older event
                    // arriving later cannot lower the floor.
                    long lastNotifTime = mDatabaseAccessor.getLastNotificationTimestamp();
                    for (NotificationRest notification : result.getEvents()) {

                        if (notification.getTimestamp() > lastNotifTime) {
                            lastNotifTime = notification.getTimestamp();
                        }

                        // These four types read the raw content themselves and skip the shared
                        // NotificationContent parse below via continue; their timestamps still
                        // count because the maximum is taken first.
                        if ("ADD_CLOUD_CONFERENCE".equals(notification.getType())) {
                            this.handleAddCmr(notification.getContent());
                            continue;
                        } else if ("UPDATE_CLOUD_CONFERENCE".equals(notification.getType())) {
                            this.handleUpdateCmr(notification.getContent());
                            continue;
                        } else if ("UPDATE_OBSERVER_PERMISSION".equals(notification.getType())) {
                            handleUpdateObserverPermission(notification.getContent());
                            continue;
                        } else if ("NEMO_CIRCLE_REFRESH".equals(notification.getType())) {
                            //sync device and nemo-circle
                            mRestApiAccessor.syncDevicesList();
                            continue;
                        }

                        // A parse failure leaves notificationContent null; a type that then reads
                        // it throws, and the outer catch ends the whole batch, skipping later
                        // events, the timestamp update and the follow-ups.
                        NotificationContent notificationContent = null;
                        try {
                            notificationContent = JsonCodec.fromJson(notification.getContent(), NotificationContent.class);
                        } catch (Exception ex) {
                            //ignore
                        }

                        if ("FRIEND_REQ".equals(notification.getType())) {
                            //do nothing
                        } else if ("FRIEND_REMOVED".equals(notification.getType())) {
                            // friendid is a string in the content and is parsed to long; bit 4
                            // sends one 4103 after the loop.
                            removeLocalFriend(Long.parseLong(notificationContent.getFriendid()));
                            notifications |= 4;
                        } else if ("FRIEND_UPDATED".equals(notification.getType())) {
                            handleFriendUpdated(notificationContent);
                        } else if ("NEMO_AVATAR_CHANGED".equals(notification.getType())) {
                            handleNemoAvatarChanged(notificationContent);
                        } else if ("DEVICE_PRESENCE".equals(notification.getType())) {
                            processDevicePresence(notification.getContent(), notification.getTimestamp());
                        } else if ("METADATA_READY".equals(notification.getType()) || "MP4_FILE_READY".equals(notification.getType())
                                || "ADD_FAVORITE_VOD".equals(notification.getType())) {
                            //do nothing
                        } else if ("REMOVE_FAVORITE_VOD".equals(notification.getType())) {
                            handleRemoveFavoriteVod(notification.getContent());
                        } else if ("VOD_METADATA_REMOVED".equals(notification.getType())) {
                            //do nothing
                        } else if ("YOU_ENTER_A_CIRCLE".equals(notification.getType())) {
                            mRestApiAccessor.syncDevicesList();
                            mRestApiAccessor.syncNemoKeyEvents();
                        } else if ("YOU_EXIT_A_CIRCLE".equals(notification.getType())) {
                            // Circle data is removed by circle id (flag true) and albums by nemo
                            // id; bits 4 and 0x20 send 4103 and 4120 after the loop.
                            mDatabaseAccessor.deleteNemoCircleData(notificationContent.getCircleid(), true);
                            mDatabaseAccessor.deleteFamilyAlbumByNemoId(notificationContent.getNemoid());
                            notifications = notifications | 4 | 0x20;
                        } else if ("NEMO_CIRCLE_CHANGE".equals(notification.getType())) {
                            handleNemoCircleChanged(notificationContent);
                            notifications = notifications | 4 | 0x20;
                        } else if ("NEMO_CHANGED".equals(notification.getType())) {
                            handleNemoNameChanged(notificationContent.getNemoName(), notificationContent.getNemoid());
                        } else if ("NEMO_REQ".equals(notification.getType()) || "NEMO_REQ_FINISHED"
                                .equals(notification.getType())) {
                            //do nothing
                        } else if ("AUTHORITY_RULES_CHANGE".equals(notification.getType())) {
                            // Privacy updates are keyed by the circleofnemo value and the member
                            // id; bit 4 is set only when the login user's own privacy changed.
                            boolean isChangeMySelf = false;
                            ArrayList<CommunityRules> rules = notificationContent.getAuthorityRules();
                            if (notificationContent.getMemberType().equalsIgnoreCase("user")) {
                                for (CommunityRules rule : rules) {
                                    if (rule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                                        mDatabaseAccessor.updateUserNemoCirclePrivacyByDeviceId(notificationContent.getCircleofnemo(), notificationContent.getMemberId(), rule.getAuthValue());
                                        if(notificationContent.getMemberId() == loginUserId) isChangeMySelf = true;
                                    }
                                }
                            } else if (notificationContent.getMemberType().equalsIgnoreCase("nemo")) {
                                for (CommunityRules rule : rules) {
                                    if (rule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                                        mDatabaseAccessor.updateDeviceNemoCirclePrivacyByDeviceId(notificationContent.getCircleofnemo(), notificationContent.getMemberId(), rule.getAuthValue());
                                    }
                                }
                            }
                            if(isChangeMySelf) {
                                notifications |= 4;
                            }
                        } else if ("ADD_RECORD_TO_ALBUM".equals(notification.getType())) {
                            //do nothing
                        } else if ("DELETE_RECORD_FROM_ALBUM".equals(notification.getType())) {
                            handleDeleteAlbumFromNemoByNotification(notificationContent);
                        } else if ("CHANGE_NEMO_CONFIG".equals(notification.getType())) {
                            handleChangeNemoConfig(notificationContent);
                        } else if ("USER_CONFIG_CHANGE".equals(notification.getType())) {
                            // Text equal to true, ignoring case, enables the flow-control setting;
                            // other text disables it.
                            saveEnableNewFc(notificationContent.getFlowControl().equalsIgnoreCase("true"));
                        } else if ("NEMO_NETTOOL_ADVICE".equals(notification.getType())) {
                            handleNemoNettoolAdvice(notificationContent);
                        }
                    }

                    // Stored after the loop so the ACK below reports the new floor.
                    mDatabaseAccessor.updateLastNotifTime(lastNotifTime);

                    // Follow-ups run once per batch. Example: two FRIEND_REMOVED events and one
                    // NEMO_CIRCLE_CHANGE give notifications 0x24, so one 4103 and one 4120 go out.
                    if ((notifications & 1) == 1) {
                        mRestApiAccessor.syncDevicesList();
                    }
                    if ((notifications & 2) == 2) {
                        mRestApiAccessor.syncContact();
                    }
                    if ((notifications & 4) == 4) {
                        sendMessage(4103, 200, null);
                    }
                    // Bits 8 and 0x10 restart the debounced runnables with a one-second delay
                    // instead of sending at once.
                    if ((notifications & 8) == 8) {
                        delayRealNotifHandler.removeCallbacks(delayRecordingFile);
                        delayRealNotifHandler.postDelayed(delayRecordingFile, 1000);
                    }
                    if ((notifications & 0x10) == 16) {
                        delayRealNotifHandler.removeCallbacks(delayKeyEven);
                        delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
                    }
                    if ((notifications & 0x20) == 32) {
                        sendMessage(4120, null);
                    }
                    // Bit 0x40 sends the notifications with read status 0 to the notification bar
                    // as one list with 4007.
                    if ((notifications & 0x40) == 64) {
                        List<Notification> new_datas = mDatabaseAccessor.getNotificationByReadStatus(0);
                        if (new_datas != null && new_datas.size() > 0) {
                            List<ToNotificationBar> notifications2Bars = new ArrayList<ToNotificationBar>();
                            for (Notification noti : new_datas) {
                                notifications2Bars.add(new ToNotificationBar(noti.getType(), noti.getContent(), "intent.nemo.activity.newmsg"));
                            }
                            sendNotificationBarMessage(notifications2Bars);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("sql error", e);
                }
            }
        }
        replyACK();
        sendNotificationsMessage(null);
    }


    /**
     * Stores the pushed room and sends 4522; parse or database errors are caught so the batch
     * continues.
     */
    private void handleAddCmr(String content) {
        try {
            CloudMeetingRoom cmr = JsonCodec.fromJson(content, CloudMeetingRoom.class);
            mDatabaseAccessor.createOrUpdateCmr(cmr);
            sendMessage(4522, 200, cmr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates a pushed room only if it is already stored, then sends 4521.
     */
    private void handleUpdateCmr(String content) {
        try {
            CloudMeetingRoom cmr = JsonCodec.fromJson(content, CloudMeetingRoom.class);
            if (mDatabaseAccessor.existCmr(cmr.getId())) {
                mDatabaseAccessor.createOrUpdateCmr(cmr);
                sendMessage(4521, 200, cmr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies an observer-permission change only for nemos with a stored config and reports it as
     * 4610 with nemoId and hasObserverPermission in the Bundle.
     */
    private void handleUpdateObserverPermission(String con) {
        try {
            UpdateObserverPermission updateObserverPermission = JsonCodec.fromJson(con, UpdateObserverPermission.class);
            Config deviceConfig = mDatabaseAccessor.getDeviceConfig(updateObserverPermission.getNemoId());
            if (deviceConfig != null) {
                mDatabaseAccessor.updateObserverPermission(updateObserverPermission.getNemoId(), updateObserverPermission.isHasObserverPermission());
                Bundle bundle = new Bundle();
                bundle.putLong("nemoId", updateObserverPermission.getNemoId());
                bundle.putBoolean("hasObserverPermission", updateObserverPermission.isHasObserverPermission());
                sendMessage(4610, 200, 0, null, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the event's device before deleting the event so the debounced 4043 covers it; the
     * delay here is 500 ms.
     */
    private void handleRemoveKeyEvent(long fileId) {
        KeyNemoEvent keyEvent = mDatabaseAccessor.getKeyNemoEvent(fileId);
        cachedKeyEvent.add(keyEvent.getDevice());
        mDatabaseAccessor.removeKeyNemoEvent(fileId);
        delayRealNotifHandler.removeCallbacks(delayKeyEven);
        delayRealNotifHandler.postDelayed(delayKeyEven, 500);
    }

    /**
     * Looks the VOD up by favorite id; when found it deletes the file, clears the favorite flag on
     * the matching key event and sends 4056 with the stored VodFile. Unknown favorites change
     * nothing.
     */
    private void handleRemoveFavoriteVod(String content) {
        VodFile mVodData = JsonCodec.fromJson(content, VodFile.class);
        VodFile vodFile = mDatabaseAccessor.getVodFileByFavoriteId(mVodData.getFavoriteId());
        if (vodFile == null) {
            L.e("Can not find the favorite vod in local db,vod:" + mVodData);
        } else {
            mDatabaseAccessor.deleteVodFile(vodFile.getFavoriteId());
            KeyNemoEvent keyNemoEvent = mDatabaseAccessor.getKeyNemoEvent(mVodData.getFileId());
            if (keyNemoEvent != null) {
                keyNemoEvent.setFavority(false);
                mDatabaseAccessor.updateKeyNemoEvent(keyNemoEvent);
            }

            sendMessage(4056, vodFile);
        }

    }

    /**
     * Saves a pushed key event, marking it favorite per isKeyEventFavorite; only type 1 restarts
     * the debounce, but the device is cached for any type and goes out with the next 4043.
     */
    private void handleKeyEvent(long currentUserId, String content) {
        KeyNemoEvent keyNemoEvent = JsonCodec.fromJson(content, KeyNemoEvent.class);
        keyNemoEvent.setFavority(isKeyEventFavorite(currentUserId, keyNemoEvent));
        try {
            cachedKeyEvent.add(keyNemoEvent.getDevice());
            mDatabaseAccessor.saveTopKeyEvent(keyNemoEvent);
        } catch (Exception e) {
            L.e("sql error", e);
        }

        if (keyNemoEvent.getType() == 1) {
            delayRealNotifHandler.removeCallbacks(delayKeyEven);
            delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
        }
    }

    /**
     * True when the current user authored the event and its type is 0 or 2. Example: author 7,
     * user 7, type 2 gives true; type 1 gives false.
     */
    private boolean isKeyEventFavorite(long currentUserId, KeyNemoEvent keyNemoEvent) {
        return (currentUserId == keyNemoEvent.getAuthor()) && (keyNemoEvent.getType() == 0 ||
                keyNemoEvent.getType() == 2);
    }


    /**
     * Copies the pushed display name and picture onto a stored contact and sends 4062; unknown
     * friends are ignored.
     */
    private void handleFriendUpdated(NotificationContent notificationContent) {
        long friendid = Long.parseLong(notificationContent.getFriendid());
        UserProfile contactById = mDatabaseAccessor.getContactById(friendid);
        if (contactById != null) {
            contactById.setDisplayName(notificationContent.getDisplayname());
            contactById.setProfilePicture(notificationContent.getProfilepicture());
            mDatabaseAccessor.createOrUpdateContact(contactById);
            sendMessage(4062, contactById);
        }
    }

    /**
     * Updates a stored device's avatar and sends 4077 with nemo id and avatar in the Bundle;
     * unknown nemos are ignored.
     */
    private void handleNemoAvatarChanged(NotificationContent notificationContent) {
        long nemoid = notificationContent.getNemoid();
        String avatar = notificationContent.getAvatar();
        UserDevice device = mDatabaseAccessor.getDeviceById(nemoid);
        if (device != null) {
            device.setAvatar(avatar);
            mDatabaseAccessor.updateDevice(device);
            Message message = Message.obtain();
            message.what = 4077;
            message.arg1 = 200;
            message.getData().putLong("nemoId", nemoid);
            message.getData().putString("avatar", avatar);
            sendMessage2Activity(message);
        }
    }

    /**
     * Parses the content again on its own, stores the device's new presence and sends 4104 with
     * the device; unknown devices are ignored.
     */
    private void processDevicePresence(String content, long timestamp) {
        NotificationContent notificationContent = JsonCodec.fromJson(content, NotificationContent.class);
        UserDevice device = mDatabaseAccessor.getDeviceById(notificationContent.getDeviceId());
        if (device != null) {
            device.setPresence(notificationContent.getPresence());
            mDatabaseAccessor.createOrUpdateDevice(device);

            sendMessage(4104, device);
        }
    }

    /**
     * On success applies the rename locally, which also sends 4103, and answers 4105 with the new
     * name.
     */
    private void handleNemoNameChangedResq(Message msg) {
        if (msg.arg1 == 200) {
            long nemoId = msg.getData().getLong("nemoId");
            String nemoName = msg.getData().getString("nemoName");
            handleNemoNameChanged(nemoName, nemoId);
            sendMessage(4105, msg.arg1, nemoName);
        } else {
            sendMessage(4105, msg.arg1, msg.obj);
        }
    }


    /**
     * Shared by the rename response and the NEMO_CHANGED push; the 4103 it sends has arg1 0,
     * unlike the 200 used by the other 4103 senders.
     */
    private void handleNemoNameChanged(String nemoName, long nemoId) {

        mDatabaseAccessor.updateNemoName(nemoName, nemoId);

        //notify others
        sendMessage(4103, null);
    }

    /**
     * Applies a pushed membership diff to a stored circle: members are indexed by id, removed
     * users and nemos that exist locally are deleted, and added ones not already present are
     * linked, creating minimal device or contact rows when unknown. A circle not stored locally is
     * left alone.
     */
    private void handleNemoCircleChanged(NotificationContent notificationContent) {
        NemoCircle nemoCircle = mDatabaseAccessor.queryNemoCircleById(notificationContent.getCircleid());
        if (nemoCircle != null) {
            // Maps keyed by user id and device id let each removed or added entry be checked by
            // lookup, and entries with null users or devices are skipped.
            Map<Long, UserNemoCircle> circleUserMap = new HashMap<Long, UserNemoCircle>();
            if (nemoCircle.getUsers() != null) {
                for (UserNemoCircle u : nemoCircle.getUsers()) {
                    if (u != null && u.getUser() != null) {
                        circleUserMap.put(u.getUser().getId(), u);
                    }
                }
            }
            Map<Long, DeviceNemoCircle> circleNemoMap = new HashMap<Long, DeviceNemoCircle>();
            if (nemoCircle.getNemos() != null) {
                for (DeviceNemoCircle d : nemoCircle.getNemos()) {
                    if (d != null && d.getDevice() != null) {
                        circleNemoMap.put(d.getDevice().getId(), d);
                    }
                }
            }

            if (notificationContent.getRemovedUsers() != null && notificationContent.getRemovedUsers().size() > 0) {
                List<UserNemoCircle> need2DeleteUsers = new ArrayList<UserNemoCircle>();
                for (NemoCircleAuthUser u : notificationContent.getRemovedUsers()) {
                    if (circleUserMap.containsKey(u.getId())) {
                        need2DeleteUsers.add(circleUserMap.get(u.getId()));
                    }
                }
                if (need2DeleteUsers.size() > 0) {
                    mDatabaseAccessor.deleteUserNemoCircle(need2DeleteUsers);
                }
            }
            if (notificationContent.getRemovedNemos() != null && notificationContent.getRemovedNemos().size() > 0) {
                List<DeviceNemoCircle> need2DeleteDevices = new ArrayList<DeviceNemoCircle>();
                for (NemoCircleAuthDevice d : notificationContent.getRemovedNemos()) {
                    if (circleNemoMap.containsKey(d.getId())) {
                        need2DeleteDevices.add(circleNemoMap.get(d.getId()));
                    }
                }
                if (need2DeleteDevices.size() > 0) {
                    mDatabaseAccessor.deleteDeviceNemoCircle(need2DeleteDevices);
                }
            }


            // An added nemo not yet known locally is created with just id, display name and avatar
            // before it is linked; privacy follows the last privacy rule, as for added users
            // below.
            if (notificationContent.getAddedNemos() != null && notificationContent.getAddedNemos().size() > 0) {
                for (NemoCircleAuthDevice d : notificationContent.getAddedNemos()) {
                    if (!circleNemoMap.containsKey(d.getId())) {
                        UserDevice device = mDatabaseAccessor.getDeviceById(d.getId());
                        if (device == null) {
                            device = new UserDevice();
                            device.setId(d.getId());
                            device.setDisplayName(d.getDisplayName());
                            device.setAvatar(d.getAvatar());
                            mDatabaseAccessor.createOrUpdateDevice(device);
                        }

                        DeviceNemoCircle deviceNemoCircle = new DeviceNemoCircle();
                        deviceNemoCircle.setDevice(device);
                        deviceNemoCircle.setCircle(nemoCircle);
                        deviceNemoCircle.setAdminDisplayName(d.getAdminDisplayName());
                        deviceNemoCircle.setNemoNumber(d.getNemoNumber());
                        for (CommunityRules rule : d.getAuthorityRules()) {
                            if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                deviceNemoCircle.setPrivacy(rule.getAuthValue());
                            }
                        }
                        mDatabaseAccessor.createOrUpdateDeviceNemoCircle(deviceNemoCircle);
                    }
                }
            }

            if (notificationContent.getAddedUsers() != null && notificationContent.getAddedUsers().size() > 0) {
                for (NemoCircleAuthUser u : notificationContent.getAddedUsers()) {
                    if (!circleUserMap.containsKey(u.getId())) {

                        UserProfile user = mDatabaseAccessor.getContactById(u.getId());
                        if (user == null) {
                            user = new UserProfile();
                            user.setId(u.getId());
                            user.setDisplayName(u.getDisplayName());
                            user.setProfilePicture(u.getPicture());
                            mDatabaseAccessor.createOrUpdateContact(user);
                        }

                        UserNemoCircle userNemoCircle = new UserNemoCircle();
                        userNemoCircle.setUser(user);
                        userNemoCircle.setCircle(nemoCircle);
                        for (CommunityRules rule : u.getAuthorityRules()) {
                            if (rule.getAuthName().equalsIgnoreCase("privacy")) {
                                userNemoCircle.setPrivacy(rule.getAuthValue());
                            }
                        }
                        mDatabaseAccessor.createOrUpdateUserNemoCircle(userNemoCircle);
                    }
                }
            }
        }
    }

    /**
     * UI message
     */
    private void sendNotificationsMessage(List<Notification> notifications) {
        // Every caller in this class passes null, so the UI receives 4004 with no list and reloads
        // on its own.
        L.d("BusinessModuleProcessor, sendNotificationsMessage: " + notifications);
        Message msg = Message.obtain();
        msg.obj = notifications;
        msg.what = 4004;
        sendMessage2Activity(msg);
    }

    /**
     * Wraps a single entry in a list and sends it through the list overload.
     */
    private void sendNotificationBarMessage(ToNotificationBar notification) {
        List<ToNotificationBar> toNotificationBars = new ArrayList();
        toNotificationBars.add(notification);
        sendNotificationBarMessage(toNotificationBars);
    }

    /**
     * UI message
     */
    private void sendNotificationBarMessage(List<ToNotificationBar> datas) {
        L.d("BusinessModuleProcessor, sendNotificationBarMessage: " + datas);
        Message msg = Message.obtain();
        msg.obj = datas;
        msg.what = 4007;
        sendMessage2Activity(msg);
    }

    /**
     * Passes the nemo id and the circle data string from the Bundle straight to the REST accessor.
     */
    public void updateNemoCircle(Message msg) {
        long nemoId = msg.getData().getLong("nemoId");
        String nemoCircleData = msg.getData().getString("nemoCircleData");
        mRestApiAccessor.updateNemoCircle(nemoId, nemoCircleData);
    }

    /**
     * New notifications are those with read status 0.
     */
    public List<Notification> getNewNotifications() {
        return getNotificationsByStatus(0);
    }

    public List<Notification> getNotificationsByStatus(int status) {
        return mDatabaseAccessor.getNotificationByReadStatus(status);
    }

    public List<Notification> getAllNotifications() {
        return mDatabaseAccessor.getAllNotifications();
    }


    /**
     * Fires an asynchronous GET to ApiUriBuilder's BBS URI; neither callback changes state.
     */
    private void logoutBBS() {
        URI uri = ApiUriBuilder.getBbsUri();
        HttpClient.execute(new GetRequest(uri), new HttpClient.HttpCallback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.getStatusCode() == 200) {
                    L.i("bbs logout success!");
                }
            }

            @Override
            public void onException(Exception exception) {
                L.e("logout http error.", exception.getMessage());
            }
        });
    }

    /**
     * Clears identity from the provision and ApiUriBuilder, records the logout in the database,
     * tells push with 4002 and the UI with 4086.
     */
    public void logout() {
        mProvision.setUri(null);
        mProvision.setDisplayName(null);
        ApiUriBuilder.setSecurityKey((String) null);
        ApiUriBuilder.setUserId(-1L);
        // The server URL is set back to its own current value.
        ApiUriBuilder.setServerUrl(ApiUriBuilder.getServerUrl());
        mDatabaseAccessor.saveUserLogout();
        Message msg2Push = Message.obtain();
        msg2Push.what = 4002;
        sendMessage2Push(msg2Push);

        sendMessage(4086, null);
    }

    private void sendPushNotificationToken(String token, Long deviceId) {
        mRestApiAccessor.sendPushNotificationToken(token, deviceId);
    }

    /**
     * Uses the feedback text as the label of a zip of the last logs, with the Wi-Fi flag passed as
     * true.
     */
    private void sendFeedback(String feedback) {
        UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null, ApiUriBuilder.getLogDir().toString(),
                UploadLogUtil.UploadType.UploadTypeLog);

        uploadLogUtil.startZipLast2Logs(feedback, true);
    }

    /**
     * The channel key fills the third argument.
     */
    public void sendActivationCode(Message msg) {
        String mobile = msg.getData().getString("phoneNumber");
        String deviceSN = msg.getData().getString("deviceSn");
        String serialNumber = msg.getData().getString("channel");
        mRestApiAccessor.sendActivationCode(mobile, deviceSN, serialNumber);
    }


    /**
     * Same requests as case 10016 and the user-config sync, for callers outside the message path.
     */
    public void SyncUserSotrage() {
        mRestApiAccessor.syncVodStorageSpace();
    }

    public void SyncUserConfig() {
        mRestApiAccessor.syncUserConfig();
    }

    /**
     * Builds the VOD URI from the access ticket and file id and returns the string form of
     * HttpClient.execute's result for it.
     */
    public String getVodUri(long fileId, String accessTicket) {
        return HttpClient.execute(ApiUriBuilder.buildVodUri(accessTicket, fileId), null).toString();
    }

    /**
     * Own devices give true; otherwise the login user's privacy in the circle of this nemo is
     * returned when set, and false when no circle, entry or value is found.
     */
    public boolean getPrivacyInDevice(long nemoId) {
        boolean privacyInDevice = false;
        boolean isMyDevice = getDbAccessor().isMyDevice(nemoId);
        if (isMyDevice) {
            privacyInDevice = true;
        } else {
            LoginResponse response = mDatabaseAccessor.getLoginResponse();
            List<NemoCircle> nemoCircle = mDatabaseAccessor.queryNemoCircleByDeviceId(nemoId);
            if (nemoCircle == null) {
                return false;
            }
            for (NemoCircle nemo : nemoCircle) {
                if (nemo.getNemo().getId() == nemoId) {
                    for (UserNemoCircle user : nemo.getUsers()) {
                        if (user.getUser() != null && user.getUser().getId() == response
                                .getUserProfile().getId() && user
                                .getPrivacy() != null) {
                            return user.getPrivacy();
                        }
                    }
                }
            }

        }

        return privacyInDevice;
    }

    /**
     * Marks the event played, caches its device and restarts the 4043 debounce with 500 ms;
     * database errors are caught.
     */
    public void markEventPlayed(long fileId) {
        try {
            KeyNemoEvent event = mDatabaseAccessor.setKeyNemoEventPlayed(fileId);
            cachedKeyEvent.add(event.getDevice());
            delayRealNotifHandler.removeCallbacks(delayKeyEven);
            delayRealNotifHandler.postDelayed(delayKeyEven, 500);
        } catch (Exception e) {
            L.e("sql error", e);
        }
    }

    /**
     * The member type comes from the api/types Bundle key, here and in deleteNemoCircleMember.
     */
    public void addNemoCircleMember(Message msg) {
        long nemoId = msg.getData().getLong("nemoId");
        long memberId = msg.getData().getLong("memberId");
        String memberType = msg.getData().getString("api/types");
        CommunityRules[] rules = (CommunityRules[]) msg.getData().getParcelableArray("rules");
        mRestApiAccessor.addNemoCircleMember(nemoId, memberId, memberType, rules);
    }

    public void deleteNemoCircleMember(Message msg) {
        long nemoId = msg.getData().getLong("nemoId");
        long memberId = msg.getData().getLong("memberId");
        String memberType = msg.getData().getString("api/types");
        mRestApiAccessor.deleteNemoCircleMember(nemoId, memberId, memberType);
    }

    /**
     * Gives callers direct access to the database accessor this processor writes to.
     */
    public DatabaseAccessor getDbAccessor() {
        return mDatabaseAccessor;
    }

    /**
     * Reports whether result 1 (contacts), 2 (device list) or 3 (recording list) has arrived since
     * the last syncUserRelatedData.
     */
    public boolean checkDataLoaded(int dataId) {
        return dataRecorder.getLoaded(dataId);
    }

    /**
     * Returns false unconditionally.
     */
    public boolean moveLoginInfo() {
        return false;
    }
}
