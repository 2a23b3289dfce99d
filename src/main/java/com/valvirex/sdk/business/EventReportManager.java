/*
 * Builds usage-statistics payloads and posts them as JSON strings through
 * RestApiAccessor.reportEvent. Most public methods fill a report subtype and pass it to
 * reportEvent. reportEvent first stamps the payload with app and device details via
 * fillBasicInformation. It then wraps the payload in a CollectionReport that names the collection,
 * serializes it with JsonCodec, logs it at debug level and sends it. reportShareEvent builds its
 * own payload instead and sends it under "share_activity". That payload uses version "1" and Build
 * fields, without the API level, IMEI, resolution, serial or power-whitelist values.
 */
package com.valvirex.sdk.business;

import android.content.Context;
import android.log.L;
import android.os.Build;
import android.os.PowerManager;
import android.utils.DeviceInfoUtils;
import android.utils.VersionUtil;

import com.valvirex.json.JsonCodec;
import com.valvirex.sdk.business.po.report.AppStatusReport;
import com.valvirex.sdk.business.po.report.BaseContent;
import com.valvirex.sdk.business.po.report.CmrShareReport;
import com.valvirex.sdk.business.po.report.CollectionReport;
import com.valvirex.sdk.business.po.report.OperationActivityReport;
import com.valvirex.sdk.business.po.report.PromotionReport;
import com.valvirex.sdk.business.po.report.ShareReport;
import com.valvirex.sdk.business.po.report.UpgradeReport;
import com.valvirex.sdk.business.po.report.VerficationCodeReport;
import com.valvirex.sdk.business.rest.RestApiAccessor;

/**
 * 事件统计
 *
 */
public class EventReportManager {

    /**
     * Used to read the app version code and, on API 23 and later, the power service for the
     * battery-whitelist field.
     */
    private Context mContext;
    private RestApiAccessor mRestApiAccessor;
    /**
     * Schema version written into every payload that passes through fillBasicInformation;
     * reportShareEvent writes "1" instead.
     */
    private static final String VERSION = "1.0";

    public EventReportManager(RestApiAccessor restApiAccessor, Context context) {
        this.mRestApiAccessor = restApiAccessor;
        this.mContext = context;
    }

    /**
     * 营销统计
     *
     * @param type    营销类型
     * @param nemoId  nemoId
     * @param userId  用户id
     * @param msgid   通知id
     */
    public void reportPromotion(String type, long nemoId, long userId, String msgid) {
        // Declared as BaseContent so it can go to reportEvent, which is why each setter call below
        // needs a cast to PromotionReport.
        BaseContent content = new PromotionReport();

        ((PromotionReport) content).setType(type);
        ((PromotionReport) content).setDeviceid(nemoId);
        ((PromotionReport) content).setUserid(userId);
        ((PromotionReport) content).setMsgid(msgid);
        // Uses the same collection name as reportOperationActivity, so the two are told apart only
        // by their payload fields.
        reportEvent("system_notice_statistics", content);
    }

    /**
     * 营销统计
     *
     * @param biztype   营销类型
     * @param type      激活入口
     * @param nemoId    nemoId
     * @param userId    用户id
     * @param msgid     通知id
     */
    public void reportOperationActivity(String biztype, String type, long nemoId, long userId, String msgid) {
        BaseContent content = new OperationActivityReport();

        ((OperationActivityReport) content).setBiztype(biztype);
        ((OperationActivityReport) content).setType(type);
        ((OperationActivityReport) content).setDeviceid(nemoId);
        ((OperationActivityReport) content).setUserid(userId);
        ((OperationActivityReport) content).setMsgid(msgid);
        // OperationActivityReport carries biztype in addition to the fields that reportPromotion
        // sends.
        reportEvent("system_notice_statistics", content);
    }



    /**
     * 远程升级场景统计
     *
     * @param upgradeType 升级场景
     * @param nemoNumber  被升级的nemo id
     * @param userId      用户id
     */
    public void reportUpgradeEvent(String upgradeType, long nemoNumber, long userId) {
        BaseContent content = new UpgradeReport();

        ((UpgradeReport) content).setType(upgradeType);
        ((UpgradeReport) content).setDeviceid(nemoNumber);
        ((UpgradeReport) content).setUserid(userId);
        // The upgraded device number goes into the deviceid field of the payload.
        reportEvent("system_upgrade_statistics", content);
    }

    /**
     * 短信验证码统计
     *
     * @param biztype     动作目的
     * @param promotedway 推广渠道
     * @param action      动作
     * @param phonenumber 手机号
     */
    public void reportVerificationCodeEvent(String biztype, String promotedway, String action, String phonenumber) {
        // The phone number is placed in the payload unchanged, next to the business type, channel
        // and action strings.
        BaseContent content = new VerficationCodeReport();

        ((VerficationCodeReport) content).setBiztype(biztype);
        ((VerficationCodeReport) content).setAction(action);
        ((VerficationCodeReport) content).setPhonenumber(phonenumber);
        ((VerficationCodeReport) content).setPromotedway(promotedway);
        reportEvent("verification_code_statistics", content);
    }

    /**
     * app状态统计
     */
    public void reportAppStatus(String status, long nemoId, long userId) {
        BaseContent content = new AppStatusReport();

        ((AppStatusReport) content).setStatus(status);
        ((AppStatusReport) content).setDeviceid(nemoId);
        ((AppStatusReport) content).setUserid(userId);
        reportEvent("app_status_statistics", content);
    }

    /**
     * 云会议室分享统计
     *
     * @param shareType 分享渠道
     */
    public void reportCmrShare(String shareType, String meetingNumber, long deviceid, long uid) {
        // Fields are passed through the constructor instead of setters; reportEvent still adds the
        // basic device information.
        BaseContent content = new CmrShareReport(shareType, meetingNumber, deviceid, uid);
        reportEvent("app_cloud_meeting_room_sharing", content);
    }
    /**
     * 统计“点击分享”事件
     *
     * @param desLocation 分享目的地
     */
    public void reportShareEvent(String desLocation, long nemoId, long userId, String shareUrl) {

        // Share type and URL sit in a nested detail object, not on the top-level payload.
        ShareReport.Detail detail = new ShareReport.Detail();
        detail.setShare_type(desLocation);
        detail.setShare_url(shareUrl);

        ShareReport content = new ShareReport();

        content.setDetail(detail);
        content.setDeviceid(nemoId);
        content.setUid(userId);
        content.setVersion("1");
        // Milliseconds since the epoch at the moment the report is built.
        content.setTimestamp(System.currentTimeMillis());
        content.setClient_version_code(VersionUtil.getVersionCode(mContext));
        // Read directly from Build here, while reportEvent takes manufacturer, model and OS from
        // DeviceInfoUtils.
        content.setMf(Build.MANUFACTURER);
        content.setModel(Build.MODEL);
        content.setOsversion(Build.VERSION.RELEASE);

        // Repeats the wrap, serialize, log and send steps of reportEvent, but fillBasicInformation
        // is never called on this payload.
        CollectionReport collectionReport = new CollectionReport();
        collectionReport.setCollection("share_activity");
        collectionReport.setContent(content);
        String reportStr = JsonCodec.toJson(collectionReport);
        L.d(reportStr);
        mRestApiAccessor.reportEvent(reportStr);
    }

    /**
     * fillBasicInformation has to run before toJson, because the JSON string captures the
     * content's fields at that moment and later changes would not be sent.
     */
    private void reportEvent(String collection, BaseContent content) {
        fillBasicInformation(content);
        CollectionReport collectionReport = new CollectionReport();
        collectionReport.setCollection(collection);
        collectionReport.setContent(content);
        String reportStr = JsonCodec.toJson(collectionReport);
        L.d(reportStr);
        mRestApiAccessor.reportEvent(reportStr);
    }

    private void fillBasicInformation(BaseContent basicContent) {
        DeviceInfoUtils.DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo();

        basicContent.setVersion(VERSION);
        basicContent.setTimestamp(System.currentTimeMillis());
        basicContent.setClient_version_code(VersionUtil.getVersionCode(mContext));
        basicContent.setMf(deviceInfo.getManufacturer());
        basicContent.setModel(deviceInfo.getModel());
        basicContent.setOsversion(deviceInfo.getOs());
        basicContent.setOsapi(deviceInfo.getApi());
        basicContent.setImei(deviceInfo.getImei());
        // Resolution is written as width*height; for example, a width of 1080 and a height of 1920
        // give "1080*1920".
        basicContent.setRl(deviceInfo.getScreenWidth() +
                "*" + deviceInfo.getScreenHeight());
        basicContent.setSn(deviceInfo.getSn());
        // isIgnoringBatteryOptimizations exists only from API 23 (M), so older systems report "NA"
        // without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            basicContent.setAndroid6PowerWLST("NA");
        } else {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // true means the app is exempt from battery optimizations, recorded as "YES";
            // otherwise "NO".
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(mContext.getPackageName());
            if (isIgnoringBatteryOptimizations) {
                basicContent.setAndroid6PowerWLST("YES");
            } else {
                basicContent.setAndroid6PowerWLST("NO");
            }

        }
    }
}
