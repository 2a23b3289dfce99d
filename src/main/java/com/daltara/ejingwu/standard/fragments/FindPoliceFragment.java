/*
 * Shows a map with the user's department boundary, police station markers fetched from the server,
 * and the user's own position from the AMap location client. onViewCreated sets up the title bar
 * and buttons, creates the map view, draws the boundary polygon and then requests the station
 * list, whose response arrives in onSuccess and builds or refreshes the station overlay. Location
 * fixes arrive in onLocationChanged, which stores selfLatLng and either recenters the camera
 * (first fix) or only redraws the own-position marker. The lifecycle overrides forward to the
 * TextureMapView and start, stop or destroy the location client so that updates run only while the
 * fragment is resumed.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.PoliceStationDetailActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.map.MapMarkerManager;
import com.daltara.ejingwu.standard.map.PoliceStationMarker;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class FindPoliceFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, ApiCallback<JsonObject> {
    private View rootView;
    private TextureMapView mapView;
    private AMap aMap;
    /**
     * Built from the polygon vertices in drawDistrictPolygon; it stays null until a polygon with
     * at least one point has been drawn, and while it is null moveCameraToDistrict does nothing.
     */
    private LatLngBounds bounds;
    /**
     * Created on the first successful station response and reused after that, so later responses
     * replace its entities instead of building a second overlay.
     */
    private PoliceStationMarker stationOverlay;
    /**
     * The own-position marker is removed and re-added on each update rather than moved, so this
     * always refers to the marker currently on the map.
     */
    private Marker selfMarker;

    private LatLng selfLatLng;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    private TitleLayout titleLayout;
    /**
     * Cleared after the first successful fix, so only that fix moves the camera.
     */
    private boolean firstLocation = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_police, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Location starts here only if permission was already granted; otherwise it waits until
        // the user taps the self-location icon.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        }

        initViews();
        // The map view must exist and receive onCreate before initMap calls getMap. Stations are
        // requested after initMap so that aMap is set when the response arrives.
        mapView = (TextureMapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();
        loadPoliceStations();
    }

    private void loadPoliceStations() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The response is delivered to this fragment's onSuccess or onFailure, tagged with the
        // police-info request type.
        httpManager.execute(httpManager.getApiService().getPoliceStationsAndRooms(token),
                RequestType.DATA_REQUEST_TYPE_POLICE_INFO, this);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            // unread notification count changed
            case 260:
                // The event data is cast to String; any other payload type for this code would
                // throw ClassCastException.
                String countStr = (String) event.getData();
                titleLayout.setRightNotifyTv(countStr);
                break;
        }
    }

    private void startLocation() {
        // The null check makes this idempotent: repeated taps on the self-location icon never
        // create a second client or listener.
        if (null == locationClient) {
            locationOption = new AMapLocationClientOption();
            locationClient = new AMapLocationClient(getActivity());
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is in milliseconds, so fixes repeat every 10 seconds while the client
            // runs.
            locationOption.setInterval(10000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    private void initMap() {
        if (null == aMap) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The polygon is drawn before the listeners are attached and before any markers exist,
        // because drawDistrictPolygon clears the whole map first.
        drawDistrictPolygon();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    private void initViews() {
        initTitleBar();
        ((ImageView) rootView.findViewById(R.id.selfLocationIcon)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.communityIcon)).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleLayout = (TitleLayout) rootView.findViewById(R.id.map_title);
        titleLayout.setTitle(getString(R.string.tab_micro_findPolice), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PersionalActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selfLocationIcon:
                // When permission is missing, only the request is made. No callback is attached,
                // so location starts on a later tap once permission has been granted.
                if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AndPermission.with(getActivity())
                            .requestCode(100)
                            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            .start();
                } else {
                    startLocation();
                }

                // selfLatLng is null until the first successful fix, so until then the tap only
                // shows a "locating" toast.
                if (null == selfLatLng) {
                    ToastUtils.ToastLong(getActivity(), getResources().getString(R.string.location_now));
                } else {
                    moveCameraToSelf();
                }
                break;
            case R.id.communityIcon:
                moveCameraToDistrict();
                break;
        }
    }

    private void moveCameraToSelf() {
        updateSelfMarker();
        // This moves the camera instantly without animation, centred on the user at zoom level 15.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selfLatLng, 15));
    }

    private void updateSelfMarker() {
        MarkerOptions markerOption = new MarkerOptions();
        if (null != selfMarker) {
            selfMarker.remove();
        }

        markerOption.position(selfLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        selfMarker = aMap.addMarker(markerOption);
        // Made non-clickable so that taps on the own-position marker never reach onMarkerClick,
        // which expects each clicked marker to carry a MarkerTag.
        selfMarker.setClickable(false);
    }

    private void drawDistrictPolygon() {
        try {
            // the department area is stored as "lng,lat,..." points separated by '|'
            String latLngStr = UserInfoHelper.getInstance().getUser().getDept().getXyz();
            // Each segment between '|' holds one vertex, with longitude before latitude. For
            // example, "116.3,39.9|116.4,39.8" yields LatLng(39.9,116.3) and LatLng(39.8,116.4). A
            // null user or dept, a missing comma or a non-numeric value throws and lands in the
            // catch, leaving the map and bounds untouched.
            String[] latLngArray = latLngStr.split("\\|");
            List<LatLng> areaPoints = new ArrayList<>();
            for (int i = 0; i < latLngArray.length; i++) {
                String[] latLng = latLngArray[i].split(",");
                Double lng = Double.valueOf(latLng[0]);
                Double lat = Double.valueOf(latLng[1]);
                areaPoints.add(new LatLng(lat, lng));
            }
            // Clearing removes every overlay and marker already on the map, so station and self
            // markers must be added after this runs.
            aMap.clear();
            if (areaPoints.size() > 0) {
                PolygonOptions polygonOptions = new PolygonOptions();
                // The builder is seeded with the first vertex and the loop includes only indices
                // from 1, so each vertex enters the bounds exactly once.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(areaPoints.get(0));
                for (int i = 0; i < areaPoints.size(); i++) {
                    LatLng latLng = areaPoints.get(i);
                    polygonOptions.add(latLng);
                    if (i > 0) {
                        builder.include(latLng);
                    }
                }
                bounds = builder.build();
                // The first vertex is appended again to close the ring, styled as on the situation map.
                polygonOptions.add(areaPoints.get(0));
                // The fill alpha is 20 out of 255, which gives a nearly transparent dark tint
                // inside a 5-pixel blue outline.
                polygonOptions.strokeColor(Color.BLUE).strokeWidth(5).fillColor(Color.argb(20, 1, 1, 1));
                aMap.addPolygon(polygonOptions);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void moveCameraToDistrict() {
        if (null != bounds) {
            // The bounds are fitted into the view with 50 pixels of padding on each side.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (null != marker) {
            Object obj = marker.getObject();
            // Each clickable marker is expected to carry a MarkerTag whose index selects the
            // entity in stationOverlay. Returning false when no station matches lets the map apply
            // its default marker behaviour, while true consumes the tap.
            MapMarkerManager.MarkerTag tag = (MapMarkerManager.MarkerTag) obj;
            PoliceStation station = (PoliceStation) stationOverlay.getEntity(tag.index);
            if (null == station) {
                return false;
            }

            // The click is still consumed during a fast double tap, but no second detail screen is
            // opened.
            if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), PoliceStationDetailActivity.class);
                intent.putExtra("data", station);
                startActivity(intent);
            }
        }
        return true;
    }

    @Override
    public void onMapLoaded() {
        // If a fix arrived before the map finished loading, the camera is recentred on the user
        // now.
        if (null != selfLatLng) {
            moveCameraToSelf();
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject result) {
        // A JSON null "data" leaves the existing markers unchanged.
        if (!result.get("data").isJsonNull()) {
            List<PoliceStation> list = GsonUtils.jsonToList(result.getAsJsonArray("data"), PoliceStation.class);
            if (null == stationOverlay) {
                stationOverlay = new PoliceStationMarker(aMap, list);
                stationOverlay.refreshMarkers();
            } else {
                stationOverlay.setEntities(list, true);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String msg, int code) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The client exists only if location was started, either in onViewCreated or from the
        // self-location button.
        if (null != locationClient) {
            locationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle, which it reads back in
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            // An error code of 0 means the fix succeeded; any other code is logged and the last
            // known selfLatLng is kept.
            if (location.getErrorCode() == 0) {
                location.getLocationType();
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                location.getAccuracy();
                selfLatLng = new LatLng(lat, lng);
                // The position is also stored in UserInfoHelper so that other code can read the
                // latest fix.
                UserInfoHelper.getInstance().setLocation(selfLatLng);
                // Only the first fix moves the camera. Later fixes, arriving every 10 seconds,
                // only redraw the marker, so they do not undo the user's panning.
                if (firstLocation) {
                    moveCameraToSelf();
                } else {
                    updateSelfMarker();
                }
                firstLocation = false;
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }

}
