/*
 * Hosts an alarm-call screen whose behaviour depends on the integer extra call_police_type. Type 1
 * posts an alert with the current location straight away, while types 2 and 3 open
 * CallPoliceInfoActivity to fill one in. A CallPoliceListFragment in the content area receives the
 * same type and is refreshed when an opened screen reports back. While the activity is in the
 * foreground, an AMap client delivers location fixes every 2 seconds, and the latest coordinates
 * and address are kept for the post, whose result returns through the ApiCallback methods.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.LogUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CallPoliceActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, ApiCallback<JsonObject> {
    private TitleLayout titleLayout;
    private TextView tvCallPolice;
    //定位服务
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Reused when the FragmentManager already holds it in the content container, as after the
     * activity is recreated.
     */
    private CallPoliceListFragment listFragment;
    private View callButton;
    /**
     * Read from the intent. It is -1 when the extra is absent, in which case the button does
     * nothing and the layout's default title and icon remain.
     */
    private int callPoliceType;
    /**
     * Latest fix as "longitude,latitude". It stays null until the first successful fix arrives.
     */
    private String locationCoords;
    /**
     * Address text from the latest successful fix, null until one arrives.
     */
    private String locationAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_police);

        readIntentExtras();
        initViews();
        addListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location restarts each time the activity comes back to the foreground, since onStop
        // destroys the client.
        startLocation();
    }

    private void readIntentExtras() {
        callPoliceType = this.getIntent().getIntExtra("call_police_type", -1);
    }

    private void initViews() {
        tvCallPolice = (TextView) findViewById(R.id.call_police_tv);
        ImageView callPoliceIcon = (ImageView) findViewById(R.id.call_police_iv);

        callButton = findViewById(R.id.call_police_btn);
        callButton.setOnClickListener(this);

        titleLayout = (TitleLayout) findViewById(R.id.call_police_title);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only type 2 swaps the title, label and icon to the record variant. Other types keep the
        // layout's defaults and set no title.
        if (callPoliceType == 2) {
            titleLayout.setTitle(getResources().getString(R.string.record_title), TitleLayout.WhichPlace.CENTER);
            tvCallPolice.setText(getResources().getString(R.string.record_title));
            callPoliceIcon.setImageResource(R.drawable.record_icon);
        }
    }

    private void addListFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the fragment itself. Adding
        // another here would stack a second copy in the same container.
        if (fm.findFragmentById(R.id.activity_content) instanceof CallPoliceListFragment) {
            listFragment = (CallPoliceListFragment) fm.findFragmentById(R.id.activity_content);
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (listFragment == null) {
            listFragment = new CallPoliceListFragment();

            Bundle b = new Bundle();
            b.putInt("call_police_type", callPoliceType);
            listFragment.setArguments(b);
        }
        transaction.add(R.id.activity_content, listFragment);
        transaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_police_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    if (callPoliceType == 1) {
                        // The button is disabled and the dialog shown before the request. Both
                        // onSuccess and onFailure undo this, so a second post cannot start
                        // while one is pending.
                        callButton.setEnabled(false);
                        showLoadingDialog(R.string.uploading);
                        postCallPolice();
                    } else if (callPoliceType == 3) {
                        Intent callPoliceInfoIntent = new Intent(CallPoliceActivity.this, CallPoliceInfoActivity.class);
                        callPoliceInfoIntent.putExtra("call_police_type", 3);
                        callPoliceInfoIntent.putExtra("alertId", "");
                        CallPoliceActivity.this.startActivity(callPoliceInfoIntent);
                    } else if (callPoliceType == 2) {
                        Intent callPoliceInfoIntent = new Intent(CallPoliceActivity.this, CallPoliceInfoActivity.class);
                        callPoliceInfoIntent.putExtra("call_police_type", 2);
                        callPoliceInfoIntent.putExtra("alertId", "");
                        CallPoliceActivity.this.startActivityForResult(callPoliceInfoIntent, 11);
                    }
                }
                break;
        }
    }

    private void startLocation() {
        //开始定位
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔2秒
        locationOption.setInterval(2000);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            // Only error code 0 updates the stored location. Other codes keep the previous values,
            // and code 12 is not even logged.
            if (location.getErrorCode() == 0) {
                int type = location.getLocationType();//获取当前定位结果来源
                double latitude = location.getLatitude();
                double lantitude = location.getLongitude();
                float accuracy = location.getAccuracy();
                LogUtils.d("CallPoliceActivity","LocationChanged_ _ _:"+latitude+"/Lgt:"+lantitude);
                // Longitude comes first, e.g. latitude 39.9 and longitude 116.4 give "116.4,39.9".
                locationCoords = String.valueOf(location.getLongitude()) + "," + String.valueOf(location.getLatitude());
                locationAddress = location.getAddress();

            } else if (location.getErrorCode() != 12) {
                Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    private void postCallPolice() {
        String token = UserInfoHelper.getInstance().getPrivateToken();

        HttpManager httpManager = HttpManager.getInstance();
        // All form fields are sent as null, with the flag "1", the latest coordinates and address,
        // and -1. If no fix has arrived yet, the coordinates and address go out as null.
        httpManager.execute(httpManager.getApiService().createAlertWithSaveFlag(
                token, null, null, null, null, null, null, null,
                "1", locationCoords,
                locationAddress, -1), RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates while the activity is hidden. onResume builds a fresh client when
        // it returns.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        if (type == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            try {
                // The Gson tree is reparsed with org.json to read data.id. A missing "data" object
                // or a missing or non-integer id lands in the catch, which only restores the
                // button and dismisses the dialog.
                JSONObject rspObj = new JSONObject(response.toString());
                JSONObject dataObj = rspObj.getJSONObject("data");
                int alertId = dataObj.getInt("id");
                Intent intent = new Intent(CallPoliceActivity.this, CallPoliceInfoActivity.class);
                // Here alertId is an int extra, whereas the type 2 and type 3 paths pass an empty
                // string under the same key.
                intent.putExtra("alertId", alertId);
                intent.putExtra("call_police_type", 1);
                CallPoliceActivity.this.startActivity(intent);
                callButton.setEnabled(true);
                dismissLoadingDialog();
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                callButton.setEnabled(true);
                dismissLoadingDialog();
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String errMsg, int errCode) {
        // Failures of other request types are ignored, since this screen issues only the post.
        if (type == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            callButton.setEnabled(true);
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the type 2 form, and either result 12 or RESULT_OK reloads the list.
        // Request 31 with RESULT_OK reloads it as well. Any other combination is ignored.
        if ((requestCode == 11) && (resultCode == 12)) {
            if (listFragment != null)
                listFragment.refreshData();
        } else if ((requestCode == 11) && (resultCode == RESULT_OK)) {
            if (listFragment != null)
                listFragment.refreshData();
        } else if ((requestCode == 31) && (resultCode == RESULT_OK)) {
            if (listFragment != null)
                listFragment.refreshData();
        }
    }
}
