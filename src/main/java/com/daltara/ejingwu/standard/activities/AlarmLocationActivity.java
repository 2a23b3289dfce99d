/*
 * Shows one alarm on an AMap map together with the user's own position and the department's area
 * outline. The alarm arrives as the "alarm_info" extra, and its marker is drawn and centered in
 * onCreate. The user's position comes later, asynchronously, from the bound LocationService, so
 * localLatLng stays null until onServiceConnected runs. The alarm marker's info window shows the
 * reporter image, a title and, once the own position is known, the straight-line distance. Two
 * buttons recenter the camera on either point, and the MapView lifecycle calls are forwarded from
 * the activity's own.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.map.AlarmMarkers;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 警情定位
 */
public class AlarmLocationActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    private MapView mapView;
    private AMap aMap;
    private LocationService.LocationBinder locationBinder;
    /**
     * Null until the location service connects, or when it reports no location. Every use checks
     * for null.
     */
    private LatLng localLatLng;
    private LatLng alarmLatLng;
    private AlarmInfo alarmInfo;
    private AlarmMarkers markerOverlay;
    private Marker selectedMarker;
    /**
     * Read from the "type" extra, and -1 when absent. Values 3 and 5 switch the title.
     */
    private int type;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs after bindService connects, some time after onCreate. The marker is added only
            // if the reported string gives a position.
            locationBinder = (LocationService.LocationBinder) service;
            String location = locationBinder.getLocation();
            localLatLng = parseLatLng(location);
            // 添加当前位置标记
            showLocalMarker();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_map);

        // Binding starts first, but the connection callback is delivered on the main thread after
        // onCreate returns, so aMap is already set by initMap when it runs.
        bindLocationService();
        type = getIntent().getIntExtra("type", -1);
        alarmInfo = getIntent().getParcelableExtra("alarm_info");

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initTitleBar();
        initMap();
        showAlarmLocation();
        showCommunityArea();
    }

    private void initTitleBar() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.convenience_map_title);
        if (type == 3 || type == 5) {
            titleLayout.setTitle(getResources().getString(R.string.check_location), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.alarm_location)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.local_location)).setOnClickListener(this);
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    private void bindMapListeners() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
    }

    private void bindLocationService() {
        Intent intent = new Intent(this, LocationService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Expects "longitude,latitude": for example, "120.15,30.28" gives LatLng(30.28, 120.15).
     * Returns null for a null string.
     */
    private LatLng parseLatLng(String location) {
        LatLng latLng = null;
        if (null != location) {
            String[] split = location.split(",");
            double latitude = Double.parseDouble(split[1]);
            double longitude = Double.parseDouble(split[0]);
            latLng = new LatLng(latitude, longitude);
        }
        return latLng;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Listeners are set on each resume, and each setter replaces the previous listener.
        bindMapListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(connection);
    }

    /**
     * Wraps the single alarm in a list for AlarmMarkers, and the null check makes this run only
     * once. The alarm location is also in longitude,latitude order, and the camera jumps to it at
     * zoom 16.
     */
    private void showAlarmLocation() {
        List<AlarmInfo> alarmInfos = new ArrayList<>();
        alarmInfos.add(alarmInfo);
        if (markerOverlay == null) {
            markerOverlay = new AlarmMarkers(aMap, alarmInfos);
            markerOverlay.refreshMarkers();
            String[] split = alarmInfo.getLocation().split(",");
            alarmLatLng = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alarmLatLng, 16));
        }
    }

    private void showLocalMarker() {
        if (null != localLatLng) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(localLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
            aMap.addMarker(markerOptions).setClickable(false);
        } else {
            ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
        }
    }

    /**
     * The department area string holds points separated by "|", each written as
     * "longitude,latitude". The first point is added again at the end to close the outline, so
     * "1,2|3,4|5,6" yields four vertices. Any parse error or missing value is caught and reported
     * with a toast.
     */
    private void showCommunityArea() {
        try {
            String[] split = UserInfoHelper.getInstance().getUser().getDept().getXyz().split("\\|");
            List<LatLng> list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                String[] splitPoint = split[i].split(",");
                list.add(new LatLng(Double.parseDouble(splitPoint[1]), Double.parseDouble(splitPoint[0])));
            }
            if (list.size() > 0) {
                PolygonOptions polygonOptions = new PolygonOptions();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(list.get(0));
                for (int i = 0; i < list.size(); i++) {
                    LatLng latLng = list.get(i);
                    polygonOptions.add(latLng);
                    if (i > 0) {
                        builder.include(latLng);
                    }
                }
                polygonOptions.add(list.get(0));
                // Blue border of width 5 with a mostly transparent fill (alpha 20 of 255).
                polygonOptions.strokeColor(Color.BLUE).strokeWidth(5f).fillColor(Color.argb(20, 1, 1, 1));
                aMap.addPolygon(polygonOptions);
                builder.build();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.ToastLong(this, getResources().getString(R.string.jointdefence_community_info_lose));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (null != marker) {
            marker.showInfoWindow();
        }
        // Returns true so the click counts as handled by this listener.
        return true;
    }

    /**
     * Remembers the marker so that a map click can hide its window. The title is first set from
     * the marker, then replaced by the alarm description, or by the reporter name when the alarm's
     * from value is "clue".
     */
    @Override
    public View getInfoWindow(Marker marker) {
        this.selectedMarker = marker;
        View infoView = getLayoutInflater().inflate(R.layout.info_window, null);
        TextView title = (TextView) infoView.findViewById(R.id.tv_title);
        title.setText(marker.getTitle());
        TextView description = (TextView) infoView.findViewById(R.id.tv_description);
        ImageView portrait = (ImageView) infoView.findViewById(R.id.iv_portrait);
        infoView.findViewById(R.id.item_right_arrow).setVisibility(View.GONE);
        GlideUtils.loadCircleImage(this, portrait, CommonUtils.getAbsoluteUrl(alarmInfo.getAlertUserImg()), R.drawable.default_head_image);
        title.setText(alarmInfo.getDescription());
        if (alarmInfo.getFrom().equals("clue")) {
            title.setText(alarmInfo.getAlertUserName());
        }
        if (null != localLatLng) {
            float distance = AMapUtils.calculateLineDistance(localLatLng, alarmLatLng);
            description.setText(MapUtils.translate2String(this, distance));
        }
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow supplies the whole window.
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (this.selectedMarker != null) {
            this.selectedMarker.hideInfoWindow();
        }
    }

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.local_location:
                if (null != localLatLng) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(localLatLng));
                } else {
                    ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
                }
                break;
            case R.id.alarm_location:
                if (null != alarmLatLng) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(alarmLatLng));
                } else {
                    ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
                }
                break;
        }
    }
}
