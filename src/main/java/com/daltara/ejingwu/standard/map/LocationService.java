/*
 * Background service that, while a user token exists, runs repeating high-accuracy location
 * updates, stores each fix, shares it and pushes it to a cloud map table. onStartCommand lazily
 * creates its helpers, starts the location client once and sets a wake-up alarm that restarts this
 * same service, so the start path repeats. Each location callback posts an event, stores the fix
 * through updateLocation, passes it to LocationNotifier and UserInfoHelper, and calls
 * uploadLocation. Bound clients read the last fix as text through LocationBinder, and onDestroy
 * cancels HTTP calls and stops the client.
 */
package com.daltara.ejingwu.standard.map;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.http.HttpCancelHelper;
import com.daltara.ejingwu.standard.http.HttpSession;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.EventBusUtil;

import org.json.JSONObject;

public class LocationService extends Service implements AMapLocationListener {

  private LocationNotifier locationNotifier;
  private AMapLocationClientOption locationOption;
  private UserInfoHelper userInfoHelper;
  private AMapLocationClient locationClient;
  private String userToken;
  /**
   * One Event with code 261 is reused for every location callback.
   */
  private final Event event = new Event<>(261);
  private HttpSession recorder;
  private double defaultLongitude = 116.305561;
  private double defaultLatitude = 40.046557;
  private String latitude;
  private String longitude;
  private com.google.gson.Gson gson;
  private String address;
  /**
   * The last fix as "longitude,latitude" text; it stays null until the first valid fix and is read
   * through LocationBinder.
   */
  private String lastLocation;

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind returns a new binder; as an inner class it reads this service's lastLocation.
    return new LocationBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // 检查用户登录状态 未登陆则不启动
    userToken = UserInfoHelper.getInstance().getPrivateToken();
    // Without a private token nothing starts and no alarm is set, so the wake-up chain stops until
    // something starts the service again.
    if (userToken != null) {
      if (userInfoHelper == null) {
        userInfoHelper = UserInfoHelper.getInstance();
      }
      if (gson == null) {
        gson = new com.google.gson.Gson();
      }
      if (recorder == null) {
        recorder = new HttpSession();
      }
      if (locationNotifier == null) {
        locationNotifier = LocationNotifier.getInstance();
      }
      // 启动定位
      startLocation();
      // 5分钟后唤醒定位
      scheduleAlarm();
    }

    return super.onStartCommand(intent, flags, startId);
  }

  private void startLocation() {
    // The client is created and started only once per service instance; later start commands reuse
    // it until releaseLocation sets it back to null.
    if (locationClient == null) {
      locationOption = new AMapLocationClientOption();
      // 初始化AMapLocationClient，并绑定监听
      locationClient = new AMapLocationClient(getApplicationContext());
      locationClient.setLocationListener(this);

      locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      // The client reports every 5000 ms, so onLocationChanged, and with it each upload, runs
      // about every five seconds while the service lives.
      locationOption.setInterval(5000L);

      locationClient.setLocationOption(locationOption);
      // 启动定位
      locationClient.startLocation();
    }
  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    System.out.println("aMapLocation------------> " + aMapLocation);
    // 发送事件
    EventBusUtil.sendEvent(event);
    if (aMapLocation != null) {
      // Error code 0 marks a valid fix; any other fix is neither stored nor uploaded.
      if (aMapLocation.getErrorCode() == 0) {
        updateLocation(aMapLocation);
        uploadLocation();
      }
    }

    // OCR token setup runs after every callback, whatever the fix result.
    initOcr();
  }

  private void initOcr() {
    OnResultListener<AccessToken> mRetrieveTokenListener = new OnResultListener<AccessToken>() {
      @Override
      public void onResult(AccessToken result) {
        handleAccessToken(result);
      }

      @Override
      public void onError(OCRError error) {
        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(error);
      }

      public void handleAccessToken(AccessToken accessToken) {
        accessToken.getAccessToken();
      }
    };
    OCR.getInstance().initAccessToken(mRetrieveTokenListener, DaltaraApplicationLike.getInstance().getAppContext());
  }

  private void updateLocation(final AMapLocation aMapLocation) {
    // The coordinates are kept as strings and parsed back with Double.valueOf to build LatLng
    // objects; this round trip gives back the same double.
    latitude = String.valueOf(aMapLocation.getLatitude());
    longitude = String.valueOf(aMapLocation.getLongitude());

    defaultLongitude = defaultLongitude * 1.000001d;
    defaultLatitude = defaultLatitude * 1.000001d;
    aMapLocation.getAddress();
    // Stored longitude first, the same order as the upload's _location field.
    lastLocation = longitude + "," + latitude;
    address = aMapLocation.getAddress();
    UserInfoHelper.getInstance().setUserTag(address);
    UserInfoHelper.getInstance().setLocation(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
    if (locationNotifier != null) {
      locationNotifier.notifyLocationChanged(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
    }

  }

  private void uploadLocation() {

    // The upload runs only when the user has a cloud map record id, status 3 and type
    // USERTYPE_BACK. Any exception here, such as a null user or a JSON error, is caught and
    // printed, so it does not escape the location callback.
    try {
      // 更新地图云图数据
      if(UserInfoHelper.getInstance().getMapYuntuId() != null && UserInfoHelper.getInstance().getUser().getStatus() == 3 && UserInfoHelper.getInstance().getUser().getType().equals(UserBean.UserType.USERTYPE_BACK)){
        String mapTableId = UserInfoHelper.getInstance().getMapTableId();
        String mapKey = UserInfoHelper.getInstance().getMapKey();
        final String userYuntuId = UserInfoHelper.getInstance().getMapYuntuId();

        //获取用户个人信息
        String deptName ="";
        if(UserInfoHelper.getInstance().getUser().getDept() != null){
              deptName = UserInfoHelper.getInstance().getUser().getDept().getName();
        }
        String jobName ="";
        if(UserInfoHelper.getInstance().getUser().getJobs() != null){
          jobName = UserInfoHelper.getInstance().getUser().getJobs().getName();
        }

        String headIcon = UserInfoHelper.getInstance().getUser().getImg();
        String userNmae = UserInfoHelper.getInstance().getUser().getRealname();
        String cellphone = UserInfoHelper.getInstance().getUser().getPhone();
        String userId = UserInfoHelper.getInstance().getUser().getId();
        // Department type and code also fall back to empty strings. Image, name, phone and id are
        // put as returned, and JSONObject.put drops a key whose value is null.
        String deptType = UserInfoHelper.getInstance().getUser().getDept() != null ? UserInfoHelper.getInstance().getUser().getDept().getType() : "";
        String deptCode = UserInfoHelper.getInstance().getUser().getDept() != null ? UserInfoHelper.getInstance().getUser().getDept().getCode() : "";

        JSONObject obj = new JSONObject();
        obj.put("deptName", deptName);
        obj.put("jobName", jobName);
        obj.put("userId", userId);
        obj.put("headIcon", headIcon);
        obj.put("userName", userNmae);
        obj.put("cellphone",cellphone);
        obj.put("deptType",deptType);
        obj.put("deptCode",deptCode);
        // _id is the user's cloud map record id, and _location is "longitude,latitude" from the
        // latest fix.
        obj.put("_id", userYuntuId);
        obj.put("_location", longitude + "," + latitude);
        HttpManager httpManager = HttpManager.getInstance();
        // Sends the key, the table id and the JSON text to the cloud map API; both callbacks are
        // empty, so the result is not checked.
        httpManager.execute(httpManager.createApiService("https://yuntuapi.amap.com/")
                .updateDataTable(mapKey, mapTableId, obj.toString()), RequestType.DATA_REQUEST_TYPE_YUNTU, new ApiCallback<com.google.gson.JsonObject>() {
          @Override
          public void onSuccess(RequestType requestType, com.google.gson.JsonObject data) {
          }

          @Override
          public void onFailure(RequestType requestType, String msg, int code) {
          }
        });
      }

    }catch (Exception e){
      com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
    }

  }

  public class LocationBinder extends Binder {

    /**
     * Returns null before the first valid fix.
     */
    public String getLocation() {
      return lastLocation;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // 资源回收
    releaseLocation();
  }

  /**
   * Cancels pending HTTP calls tied to this service's session, then stops and destroys the
   * location client. Setting the field to null lets a later startLocation build a new client.
   */
  private void releaseLocation() {
    if (recorder != null) {
      // 取消网路请求
      HttpCancelHelper.cancel(this, recorder);
    }
    if (locationClient != null) {
      locationClient.stopLocation();
      locationClient.onDestroy();
    }
    locationClient = null;
  }

  private void scheduleAlarm() {
    AlarmManager systemService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
    Intent intent = new Intent(this, LocationService.class);
    // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so an
    // older alarm that uses it no longer fires.
    PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    // RTC_WAKEUP at now plus 300000 ms wakes the device and restarts this service, whose start
    // command then sets the next alarm.
    systemService.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, pendingIntent);
  }
}
