package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.fragments.Map2DFragment;
import com.daltara.ejingwu.standard.fragments.MicroArchiveFragment;
import com.daltara.ejingwu.standard.fragments.MicroAttendanceFragment;
import com.daltara.ejingwu.standard.fragments.MicroWorkFragment;
import com.daltara.ejingwu.standard.fragments.MicroWorkFragment1;
import com.daltara.ejingwu.standard.fragments.PersionalFragment;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.widget.AbBottomTabView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen for police users. It builds the bottom tabs from the user's platform name, keeps the
 * unread-notice badge current, and exits the whole app on a quick second back press.
 */
public class PoliceMainActivity extends BaseActivity implements ApiCallback<JsonObject>{

    private static final String TAG = PoliceMainActivity.class.getSimpleName();

    private AbBottomTabView tabView;//底部栏控件
    private long lastBackPressTime = 0; // 上次按返回键的时间戳
    private Intent serviceIntent; // 定位Service的Intent
    private TouchListener touchListener;// 按下事件监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_police);
        //启动或重新启动定位服务
        serviceIntent = new Intent(this, LocationService.class);
        // The location intent is kept in a field so that onDestroy and the exit path stop that
        // same service. This activity starts WebRTCService but never stops it.
        this.startService(serviceIntent);
        this.startService(new Intent(this, WebRTCService.class));
        //APP启动 请求定位等权限
        requestPermissions();
        //判断加载哪些Fragment
        tabView = (AbBottomTabView)findViewById(R.id.bottom_tab_view);
        // tabView must be looked up before initTabs, which configures it.
        initTabs();
    }

    private void requestPermissions(){
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                )
                .start();
    }

    /**
     *  底部栏
     */
    private void initTabs(){
        // The user and its dept must be non-null here, or this line throws.
        String platformName=UserInfoHelper.getInstance().getUser().getDept().getPlatformName();
        List<Fragment> fragments = new ArrayList<>();
        List<String> tabTexts = new ArrayList<>();
        fragments.add(new Map2DFragment());
        tabTexts.add(getResources().getString(R.string.tab_micro_defense));

        // The tabs depend on the platform name. The first platform gets five tabs: map, work,
        // attendance, archive and settings. The second gets four: map, work, attendance and
        // settings. Any other name gets only map and settings.
        if ("六指智慧警务服务平台".equals(platformName)){
            fragments.add(new MicroWorkFragment());
            tabTexts.add(getResources().getString(R.string.tab_micro_work));

            fragments.add(new MicroAttendanceFragment());
            tabTexts.add(getResources().getString(R.string.tab_micro_attendance));

            fragments.add(new MicroArchiveFragment());
            tabTexts.add(getResources().getString(R.string.tab_micro_archive));
        }else if ("微警务".equals(platformName)){
            fragments.add(new MicroWorkFragment1());
            tabTexts.add(getResources().getString(R.string.tab_micro_work));

        }


        fragments.add(new PersionalFragment());
        tabTexts.add(getResources().getString(R.string.tab_my_setting));


        tabView.setTabTextSize(12); //设置字号
        tabView.setTabTextColor(Color.rgb(120, 120, 120));//设置Tab上文字的颜色
        tabView.setTabSelectColor(Color.rgb(0, 116, 229));//设置选中Tab文字的颜色
        tabView.setTabBackgroundColor(Color.WHITE);//设置Tab的背景颜色

        ArrayList<Drawable> drawableList = new ArrayList<>();
        // Icons come in normal/selected pairs and should follow the tab order. The work pair is
        // added for every platform, even when no work tab exists.
        drawableList.add(getResources().getDrawable(R.drawable.tab_micro_defense_normal));
        drawableList.add(getResources().getDrawable(R.drawable.tab_micro_defense_select));
        drawableList.add(getResources().getDrawable(R.drawable.tab_micro_work_normal));
        drawableList.add(getResources().getDrawable(R.drawable.tab_micro_work_select));
        if ("六指智慧警务服务平台".equals(platformName)){
            drawableList.add(getResources().getDrawable(R.drawable.tab_micro_attendance_normal));
            drawableList.add(getResources().getDrawable(R.drawable.tab_micro_attendance_select));

            drawableList.add(getResources().getDrawable(R.drawable.tab_micro_archive_normal));
            drawableList.add(getResources().getDrawable(R.drawable.tab_micro_archive_select));
        }
        drawableList.add(getResources().getDrawable(R.drawable.tab_police_setting_normal));
        drawableList.add(getResources().getDrawable(R.drawable.tab_police_setting_select));

        // Texts, fragments and icon pairs are matched by position.
        tabView.addItemViews(tabTexts,fragments,drawableList);
        tabView.setTabPadding(0, CommonUtils.dp2px(this,8), 0, CommonUtils.dp2px(this,4));//设置文字内容间距
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()){
            // Event 261 asks for a fresh unread count.
            case 261:
                loadNotifyList();
                break;
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is refreshed on every resume, so notices read on other screens update the
        // badge.
        loadNotifyList();
        // App type 2 is saved on every resume. When isBackUser is false, the user is routed away
        // and this screen finishes.
        UserInfoHelper.getInstance().saveAppType(2);
        if(!UserInfoHelper.getInstance().isBackUser())
            UserInfoHelper.getInstance().routeToMainWithFinish(this, true);
    }

    /**
     *  获取未读通知数量，并通过事件分发出去
     */
    public void loadNotifyList() {
        final String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getUnreadNoticeCount(privateToken), RequestType.DATA_REQUEST_TYPE_GET_NOTIFY_LIST, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the default finish never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭或结束定位服务
        PoliceMainActivity.this.stopService(serviceIntent);
    }

    /***
     * 处理返回按键事件，再按一次退出
     */
    private void handleBackPress() {
            // Two presses within 1000 ms exit. With lastBackPressTime starting at 0, the first
            // press always shows the toast. Presses at t=0 and t=800 exit; presses at t=0 and
            // t=1500 show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                Toast.makeText(PoliceMainActivity.this, "再点一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // All BaseActivity screens are closed first, then the location service is stopped,
                // then the process is ended.
                DaltaraApplicationLike.getInstance().finishAllBaseActivity();
                PoliceMainActivity.this.stopService(serviceIntent);
                finish();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
    }


    @Override
    public void onSuccess(RequestType type, JsonObject baseBean) {
        // Only the notice-list response updates the badge.
        if (type == RequestType.DATA_REQUEST_TYPE_GET_NOTIFY_LIST && !baseBean.get("data").isJsonNull()) {
            int noreadNum = baseBean.getAsJsonObject("data").get("noreadNum").getAsInt();
            String countStr=null;
            // A count of 0 or less gives null. A count of 1 to 99 is shown as is, for example 7
            // becomes "7". A count of 100 or more becomes "99+", for example 150.
            if(noreadNum>0){
                if(noreadNum<100)
                    countStr=String.valueOf(noreadNum);
                else
                    countStr="99+";
            }
            // Event 260 is posted even when the text is null.
            EventBusUtil.sendEvent(new Event<>(260, countStr));
        }
    }

    /**
     * On failure the badge keeps its last value.
     */
    @Override
    public void onFailure(RequestType type, String message, int errorCode) {

    }

    /**
     * Only one listener is kept. A new one replaces the old one, and null turns it off.
     */
    public void setTouchListener(TouchListener touchListener){
        this.touchListener=touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees only ACTION_DOWN, before the normal dispatch. The event is always
        // passed on afterwards.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && touchListener!=null){
            touchListener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener{

        void onTouch(MotionEvent ev);
    }

}
