package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.fragments.FindPoliceFragment;
import com.daltara.ejingwu.standard.fragments.MicroHotFragment;
import com.daltara.ejingwu.standard.fragments.MicroResidentInteractionFragment;
import com.daltara.ejingwu.standard.fragments.MicroServiceFragment;
import com.daltara.ejingwu.standard.fragments.PreWarningFragment;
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
 * Resident home screen with five tabs. It also fetches the unread notice count and passes it on as
 * event 260.
 */
public class ResidentMainActivity extends BaseActivity implements ApiCallback<JsonObject> {
    private AbBottomTabView tabView;
    private List<Fragment> fragments;
    private Intent locationServiceIntent;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_resident);

        // The location service starts only for isBackUser users. The intent is kept so onDestroy
        // stops the same service. WebRTCService starts for everyone and is not stopped here.
        if (UserInfoHelper.getInstance().isBackUser()) {
            locationServiceIntent = new Intent(this, LocationService.class);
            startService(locationServiceIntent);
        }

        startService(new Intent(this, WebRTCService.class));
        requestPermissions();

        tabView = (AbBottomTabView) findViewById(R.id.bottom_tab_view);
        initTabs();
    }

    public void loadNotifyList() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getUnreadNoticeCount(token),
                RequestType.DATA_REQUEST_TYPE_GET_NOTIFY_LIST, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the badge current after returning from other screens.
        // saveAppType(1) is rewritten each time as well.
        loadNotifyList();
        UserInfoHelper.getInstance().saveAppType(1);
    }

    private void requestPermissions() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .start();
    }

    private void initTabs() {
        //创建初始化数据
        fragments = new ArrayList<>();
        fragments.add(new MicroHotFragment());
        fragments.add(new PreWarningFragment());
        fragments.add(new FindPoliceFragment());
        fragments.add(new MicroServiceFragment());
        fragments.add(new MicroResidentInteractionFragment());

        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.tab_micro_hot));
        titles.add(getResources().getString(R.string.tab_micro_police));
        titles.add(getResources().getString(R.string.tab_micro_findPolice));
        titles.add(getResources().getString(R.string.tab_micro_service));
        titles.add(getResources().getString(R.string.tab_micro_interaction));


        tabView.setTabTextSize(12);
        tabView.setTabTextColor(Color.rgb(120, 120, 120));
        tabView.setTabSelectColor(Color.rgb(0, 115, 229));
        tabView.setTabBackgroundColor(Color.WHITE);
        //添加数据
        List<Drawable> drawables = new ArrayList<>();
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_attention_normal));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_attention_select));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_callpolice_normal));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_callpolice_select));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_finding_normal));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_finding_select));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_working_normal));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_working_select));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_consult_normal));
        drawables.add(getResources().getDrawable(R.drawable.tab_micro_consult_select));
        tabView.addItemViews(titles, fragments, drawables);
        // 8dp top and 4dp bottom padding, converted to pixels for the device density.
        tabView.setTabPadding(0, CommonUtils.dp2px(this, 8), 0, CommonUtils.dp2px(this, 4));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            case 261:
                // Event 261 reloads the unread count.
                loadNotifyList();
                break;

            default:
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handledKeyDown = false;
        // Back is always consumed here and never reaches super, so the default finish does not
        // happen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            handledKeyDown = true;
        } else {
            handledKeyDown = super.onKeyDown(keyCode, event);
        }
        return handledKeyDown;
    }

    private void handleBackPress() {
        long temp = System.currentTimeMillis();
        // Two presses within 1000 ms exit. Presses at 5000 and 5800 ms exit, while presses at 5000
        // and 6200 ms only show the toast again. lastBackPressTime starts at 0, so the first press
        // always shows the toast.
        if (temp - lastBackPressTime > 1000) {// 如果两次按键时间间隔大于1000毫秒，则不退出
            Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
            lastBackPressTime = temp; // 更新lastBackPressTime
        } else {// 否则退出程序
            // Every BaseActivity is closed first, and then the process is ended.
            DaltaraApplicationLike.getInstance().finishAllBaseActivity();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 11 and 24 for request 10 both close this screen.
        if (requestCode == 10 && resultCode == 11) {
            finish();
        } else if (requestCode == 10 && resultCode == 24) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationServiceIntent != null) {
            stopService(locationServiceIntent);
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        if (type == RequestType.DATA_REQUEST_TYPE_GET_NOTIFY_LIST && !response.get("data").isJsonNull()) {
            int num = response.getAsJsonObject("data").get("noreadNum").getAsInt();
            String newNote = null;
            // Badge text rules: 1 to 99 are shown as the number, 100 or more as "99+" (150 gives
            // "99+"), and 0 or less sends null.
            if (num > 0 && num < 100) {
                newNote = String.valueOf(num);
            } else if (num > 99) {
                newNote = "99+";
            }
            EventBusUtil.sendEvent(new Event<String>(260, newNote));
        }
    }

    @Override
    public void onFailure(RequestType type, String error, int responseCode) {

    }
}
