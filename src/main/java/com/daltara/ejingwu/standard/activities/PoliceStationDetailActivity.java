/*
 * Shows one police station passed in as the Parcelable extra "data": its image, name, distance
 * from the user, address (tap to navigate) and phone (tap to call). For level 6 it also fetches
 * the station's police cards from the server and lists them. Every call, from the station number
 * or from a card, goes through callPhone. callPhone dials at once when CALL_PHONE is held;
 * otherwise it saves the number in pendingPhoneNumber and requests the permission, and
 * permissionCallback dials that saved number once it is granted. The historical questions screen,
 * started with request code 100, can return result 200 with a replacement station, which rebuilds
 * the views.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.PoliceCardAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.ListViewInScrollView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 警务室详细信息
 */

public class PoliceStationDetailActivity extends BaseActivity implements View.OnClickListener, PoliceCardAdapter.PoliceCardListener, ApiCallback<JsonObject> {

    private TextView addressView;
    /**
     * The station's own number, set in initViews and dialled when the contact view is tapped.
     */
    private String phoneNumber;
    /**
     * Holds the number across the asynchronous permission request, because permissionCallback
     * receives only the request code and not the number.
     */
    private String pendingPhoneNumber;

    private ListViewInScrollView policeCardList;
    private View loadingView;
    /**
     * Read once in onCreate; decides the title layout and whether police cards are fetched.
     */
    private int level;
    private String address;

    private PoliceStation station;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_station_detail);
        Intent intent=getIntent();
        station=intent.getParcelableExtra("data");
        // station is used without a null check, so the starting Intent must carry the "data"
        // extra.
        level=station.getLevel();

        initViews();
    }

    private void initViews(){
        initTitle();

        ImageView stationImage = (ImageView) findViewById(R.id.tv_station_img);
        // The relative image path is made absolute first; the default picture shows while loading
        // and when loading fails.
        GlideUtils.loadImage(this, CommonUtils.getAbsoluteUrl(station.getImg()), R.drawable.default_pic_image, stationImage);

        TextView stationName = (TextView) findViewById(R.id.tv_station_name);
        stationName.setText(station.getName());

        TextView distanceView = (TextView) findViewById(R.id.tv_distance);
        LatLng myLocation= UserInfoHelper.getInstance().getLocation();
        // Without a known user location no distance is computed and the distance view keeps its
        // layout text.
        if(myLocation!=null) {
            // The second point is passed as a "longitude,latitude" string, so a location at
            // latitude 30.5 and longitude 114.3 becomes "114.3,30.5".
            MapUtils.updateDistanceView(this, station.getLocation(), myLocation.longitude + "," + myLocation.latitude, distanceView);
        }

        addressView = (TextView) findViewById(R.id.tv_address);
        address = station.getAddress();
        // The address view is shown and made clickable only when there is text; otherwise it keeps
        // its layout visibility and cannot start navigation.
        if (!TextUtils.isEmpty(address)) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(address);
            addressView.setOnClickListener(this);
        }

        TextView contactView = (TextView) findViewById(R.id.tv_contact_number);
        // The contact view is clickable even with no number, because callPhone shows a toast for
        // an empty number.
        contactView.setOnClickListener(this);
        phoneNumber = station.getPhone();
        contactView.setText(phoneNumber);

        loadingView = findViewById(R.id.loading_view);
        View cardBox = findViewById(R.id.police_card_layout);
        policeCardList = (ListViewInScrollView) findViewById(R.id.police_card_list);
        // Only level 6 shows the card section and spinner and sends the request; other levels
        // never call loadPoliceCards.
        if (level == 6) {
            cardBox.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadPoliceCards();
        }
    }

    private void loadPoliceCards() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The result comes back to this activity's onSuccess or onFailure, tagged with the police
        // card list request type.
        httpManager.execute(httpManager.getApiService().getPoliceStationDetail(privateToken, station.getId()), RequestType.DATA_REQUEST_TYPE_POLICE_CARD_LIST, this);
    }

    private void initTitle() {
        TitleLayout policeTitle = (TitleLayout) findViewById(R.id.police_title);
        policeTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Level 5 gets the police station title only; every other level gets the police room title
        // plus a right-side historical questions button.
        if (level == 5) {
            policeTitle.setTitle(getString(R.string.police_station), TitleLayout.WhichPlace.CENTER);
        } else {
            policeTitle.setTitle(getString(R.string.police_room), TitleLayout.WhichPlace.CENTER);
            policeTitle.setTitle(getString(R.string.historical_questions), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(v.getContext(), HistoricalQuestionsActivity.class);
                        // Request code 100 is the one onActivityResult checks for a returned
                        // station.
                        startActivityForResult(intent, 100);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                MapUtils.GotoNavi(v.getContext(), station.getLocation(),address);
                break;
            case R.id.tv_contact_number:
                callPhone(phoneNumber);
                break;
        }
    }

    /**
     * Also used by the card adapter through onCallPhone, so both the station number and the
     * officers' numbers share the same empty check and permission flow.
     */
    public void callPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            toastMessage(R.string.phone_number_is_empty);
        } else {
            // The AndPermission check is followed by a platform self-permission check, and the
            // call intent starts only when both agree the permission is granted.
            if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
                // 使用上下文判断
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    // 已获得打电话权限
                    startActivity(intent);
                }
            } else {
                // 请求打电话权限
                pendingPhoneNumber = phoneNumber;
                // The number is saved before the request starts, and code 100 here is the code
                // permissionCallback checks before dialling.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(new String[]{Manifest.permission.CALL_PHONE})
                        .callback(permissionCallback)
                        .start();
            }
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject baseBean) {
        // A new local PoliceStation is parsed from the response's "data" object; it shadows the
        // field, so the field station is left unchanged and only its users list feeds the adapter.
        PoliceStation station= GsonUtils.jsonToBean(baseBean.getAsJsonObject("data"),PoliceStation.class);

        PoliceCardAdapter adapter = new PoliceCardAdapter(PoliceStationDetailActivity.this, station.getUsers());
        adapter.setListener(PoliceStationDetailActivity.this);
        policeCardList.setAdapter(adapter);
        // The spinner is hidden only after the adapter is set, so the list appears as the spinner
        // goes.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(RequestType type, String message, int errorCode) {
        // On failure the spinner is hidden and no adapter is set, so the card list stays empty.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCallPhone(String phoneNum) {
        callPhone(phoneNum);
    }

    @Override
    public void onLeaveWord(String policeId) {
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(this, LeaveWordActivity.class);
            // The officer id goes to LeaveWordActivity under the extra key "id".
            intent.putExtra("id", policeId);
            startActivity(intent);
        }
    }

    /**
     * Receives the outcome of the CALL_PHONE request started in callPhone.
     */
    private PermissionListener permissionCallback =new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Code 100 matches the request made in callPhone. The dial uses the number passed to callPhone.
            if (requestCode == 100) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + pendingPhoneNumber));
                // 使用上下文判断
                if (ActivityCompat.checkSelfPermission(PoliceStationDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    // 已获得打电话权限
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The settings dialog appears only when the permission is denied permanently; an
            // ordinary denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(PoliceStationDetailActivity.this, deniedPermissions)) {
                OriDialog dialog = new OriDialog(PoliceStationDetailActivity.this, null,
                        getString(R.string.need_tel_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent=new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name opens this app's own
                        // details page in system settings.
                        Uri uri=Uri.fromParts("package",getPackageName(),null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 200 from request 100 replaces the station; level is not read again, so the
        // title and the card section still follow the level read in onCreate.
        if(resultCode==200 && requestCode==100){
            station=data.getParcelableExtra("data");
            initViews();
        }
    }
}
