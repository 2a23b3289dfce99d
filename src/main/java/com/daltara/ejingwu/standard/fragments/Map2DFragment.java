/*
 * Shows a map of the user's department boundary with switchable marker layers for sites, online
 * police, alarms and monitor devices. Every HTTP result comes back through onSuccess and is told
 * apart by RequestType. onViewCreated sets up the title, the layer buttons and the map, and
 * requests sites once; onResume then starts refreshTask, which reloads police and alarms every
 * minute until onPause stops it. Each layer button keeps its on/off state as a Boolean view tag
 * (the monitor button uses its selected flag), which toggleLayer flips and onSuccess reads before
 * redrawing. Tapping a marker highlights it and fills a pager with the tapped entity and nearby
 * ones. The pager's buttons lead to details, navigation, phone calls or a WebRTC video call, each
 * behind runtime permission requests whose results land in permissionCallback.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.activities.AlarmInfoListActivity;
import com.daltara.ejingwu.standard.activities.MonitorVideoActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.VideoCallActivity;
import com.daltara.ejingwu.standard.adapters.MapInfoWindowAdapter;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.MonitorBean;
import com.daltara.ejingwu.standard.bean.Police;
import com.daltara.ejingwu.standard.bean.Site;
import com.daltara.ejingwu.standard.map.AlarmMarkers;
import com.daltara.ejingwu.standard.map.MapMarkerManager;
import com.daltara.ejingwu.standard.map.MonitorMarkers;
import com.daltara.ejingwu.standard.map.PoliceMarker;
import com.daltara.ejingwu.standard.map.SiteMarker;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.daltara.webrtc.WebRtcClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for pager pages, button clicks, camera moves, map load, marker
 * taps, info-window buttons and all HTTP callbacks, so every request's result comes back to this
 * one object.
 */
public class Map2DFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, MapInfoWindowAdapter.OnInfoWindowClickListener, ApiCallback<JsonObject> {

    public static final String TAG = Map2DFragment.class.getSimpleName();
    private TextureMapView mapView;
    private AMap aMap;
    /**
     * Bounds of the department polygon, set only by drawCommunityPolygon. It stays null when the
     * polygon string is missing or cannot be parsed, and then onMapLoaded and moveToBounds do
     * nothing.
     */
    private LatLngBounds bounds;

    private ImageView warningInstanceIcon;
    private ImageView policeStrengthIcon;
    private ImageView stationIcon;
    private TitleLayout titleLayout;
    /**
     * Replaced by each site-list response; a site layer is drawn from this list only when the
     * station button is toggled.
     */
    private List<Site> sites;

    private LayoutInflater inflater;
    private View rootView;
    private ImageView monitorIcon;

    private UserInfoHelper userInfoHelper;

    /**
     * Replaced on each refresh with a fresh list from the server, minus the current user;
     * showInfoWindow searches it for officers near a tapped police marker.
     */
    private List<Police> polices;
    private List<AlarmInfo> alarms;
    /**
     * Looked up only in showInfoWindow, so it stays null until the first marker tap; the touch
     * listener and hideInfoWindow check for null before using it.
     */
    private FrameLayout infoWindowContainer;
    private ViewPager viewPager;
    /**
     * A new adapter is built each time the pager is filled; onPageSelected reads the current
     * page's entity back from it.
     */
    private MapInfoWindowAdapter infoWindowAdapter;

    /**
     * Filled only by an ALARM_DETAIL response and shown at once by showAlarmDetailWindow.
     */
    private List<AlarmInfo> alarmDetails;
    /**
     * The one self-position marker; it is removed before each redraw, so repeated taps never stack
     * markers.
     */
    private Marker locationMarker;
    /**
     * The four overlays are built lazily on first show and set back to null by initMap when the
     * view holds a new map, so they are rebuilt on that map.
     */
    private PoliceMarker policeOverlay;
    private AlarmMarkers alarmOverlay;
    private SiteMarker siteOverlay;
    private MonitorMarkers monitorOverlay;

    /**
     * MarkerTag read from the last tapped marker; its type and index pick the overlay entity that
     * the info window shows.
     */
    private MapMarkerManager.MarkerTag selectedMarkerInfo;
    /**
     * Id of the highlighted marker, or null when nothing is highlighted; selectMarker compares
     * against it to undo the previous highlight.
     */
    private String selectedMarkerId;
    /**
     * Makes onMapLoaded fit the camera to the bounds only once for this fragment instance.
     */
    private boolean boundsFitted;

    private int requestPage = 1;
    /**
     * Sentinel passed to selectMarker that means "clear the highlight" rather than naming a real
     * marker.
     */
    private final String reviewTag = "review";

    private com.google.gson.Gson gson;

    //webrtc
    private String roomId;
    private String fromUserId;

    /**
     * Holds the private token from UserInfoHelper, set in onCreate, and is passed as the first
     * argument of the alarm and site queries.
     */
    private String deptId;
    /**
     * Kept between dialPhone and permissionCallback so that a CALL_PHONE grant (request code 100)
     * can dial the number that was asked for.
     */
    private String phoneNumber;
    /**
     * Re-read from UserInfoHelper each time it is needed; null means no fix yet, which makes the
     * callers request location permission or show a toast.
     */
    private LatLng myLocation;

    /**
     * Lists behind the police and alarm pagers, rebuilt on each tap with the tapped entity first.
     */
    private ArrayList<Police> nearbyPolices;
    private ArrayList<AlarmInfo> nearbyAlarms;
    /**
     * Null until the first monitor-button tap loads it; initMap resets it to null so the next tap
     * fetches it again for the new map.
     */
    private List<MonitorBean> monitors;

    /**
     * The handler is shared from the application object, which is why refreshTask must be removed
     * in onPause.
     */
    Handler handler = DaltaraApplicationLike.getInstance().getmHandler();
    /**
     * Reloads police and alarms, then posts itself again after 60 000 ms, so a single post from
     * onResume keeps a one-minute refresh going until onPause removes it.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestPage = 1;
            // A new empty list replaces the old one before the request is sent; onSuccess later
            // replaces it again with the parsed response.
            polices = new ArrayList<>();
            requestPolices();
            requestAlarms();
            handler.postDelayed(this, 60000);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Registered on the host activity, which forwards touch events to it. A touch whose x and
        // y are not strictly inside the container's on-screen rectangle hides the info window, so
        // tapping anywhere else on the screen closes it.
        PoliceMainActivity.TouchListener listener = new PoliceMainActivity.TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                    if (infoWindowContainer != null && infoWindowContainer instanceof FrameLayout) {
                        // getLocationInWindow writes the container's top-left corner into this
                        // array. With the corner at (0, 800) and a size of 1080 by 400, a touch at
                        // y 1250 falls outside 800..1200 and hides the window.
                        int[] location = {0, 0};
                        infoWindowContainer.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];
                        int bottom = y + infoWindowContainer.getHeight();
                        int right = x + infoWindowContainer.getWidth();
                        if (!(event.getX() > x && event.getX() < right && event.getY() > y && event.getY() < bottom)){
                            infoWindowContainer.setVisibility(View.GONE);
                        }
                    }
            }
        };
        ((PoliceMainActivity) getActivity()).setTouchListener(listener);

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoHelper = UserInfoHelper.getInstance();
        // The token is copied once here; requestPolices reads it again from UserInfoHelper on each
        // call.
        deptId = userInfoHelper.getPrivateToken();
        // The lists start empty rather than null, so toggleLayer's size checks and onSuccess's
        // clear are safe before the first response.
        polices = new ArrayList<>();
        sites = new ArrayList<>();
        alarms = new ArrayList<>();
        gson = new com.google.gson.Gson();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // rootView is kept because initIconViews and showInfoWindow look up views through it after
        // onCreateView returns.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        return rootView;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 260 is handled; its data is cast to String and passed to setRightNotifyTv on
        // the title bar.
        int code = event.getCode();
        switch (code) {
            case 260:
                String message = (String) event.getData();
                titleLayout.setRightNotifyTv(message);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleLayout = (TitleLayout) view.findViewById(R.id.map_title);
        titleLayout.setTitle(getResources().getString(R.string.tab_micro_defense), TitleLayout.WhichPlace.CENTER);
        // Both title icons use isFastDoubleClick, so a quick second tap does not open the list
        // screen twice.
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                startActivity(intent);
                }
            }
        });
        titleLayout.setIcon(R.drawable.actionbar_menu_normal, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), AlarmInfoListActivity.class);
                startActivity(intent);
                }
            }
        });

        // The layer buttons get their Boolean tags here, and this must happen before any response
        // arrives, because onSuccess casts those tags to Boolean.
        initIconViews();

        mapView = (TextureMapView) view.findViewById(R.id.map);
        // The map view must get savedInstanceState through onCreate before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();

        // Sites are fetched once per view creation; refreshTask reloads only police and alarms.
        requestSites();

    }

    /**
     * Sets each layer button's starting state: alarms start on (tag true), while sites and police
     * start off (tag false). The monitor button uses setSelected instead of a tag. onClick and
     * onSuccess read these tags as Boolean values.
     */
    private void initIconViews() {
        warningInstanceIcon = (ImageView) rootView.findViewById(R.id.warning_instance_icon);
        warningInstanceIcon.setTag(true);
        warningInstanceIcon.setOnClickListener(this);
        stationIcon = (ImageView) rootView.findViewById(R.id.station_icon);
        stationIcon.setTag(false);
        stationIcon.setOnClickListener(this);
        policeStrengthIcon = (ImageView) rootView.findViewById(R.id.police_strength_icon);
        policeStrengthIcon.setTag(false);
        policeStrengthIcon.setOnClickListener(this);
        monitorIcon = (ImageView) rootView.findViewById(R.id.monitor_icon);
        monitorIcon.setSelected(false);
        monitorIcon.setOnClickListener(this);
        ImageView selfLocationIcon = (ImageView) rootView.findViewById(R.id.selfLocationIcon);
        selfLocationIcon.setOnClickListener(this);
        ImageView communityIcon = (ImageView) rootView.findViewById(R.id.communityIcon);
        communityIcon.setOnClickListener(this);
    }

    /**
     * Sets the map's listeners and redraws the department polygon. drawCommunityPolygon clears the
     * map first, so any markers drawn earlier are removed on every call.
     */
    private void initMap() {
        // The map and camera listener are set up again only when the map view holds a new map.
        if (aMap == null || aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            aMap.setOnCameraChangeListener(this);
            // The overlays belonged to the previous map instance, so they are dropped and built
            // again against the new one when next shown.
            policeOverlay = null;
            alarmOverlay = null;
            siteOverlay = null;
            monitorOverlay = null;
            monitors = null;
        }

        // Zoom buttons are hidden; the map is zoomed by gesture or by the camera moves in this
        // class.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        drawCommunityPolygon();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state, so it must be saved along with the fragment's.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // post runs the first refresh right away, with no delay; the task then schedules itself
        // every minute.
        handler.post(refreshTask);

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Removing the task ends the self-posting chain, so no requests are sent while the
        // fragment is paused.
        handler.removeCallbacks(refreshTask);
        hideInfoWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMap();
    }

    /**
     * isShown is true only when the container and all its ancestors are visible, so an already
     * hidden window is left alone.
     */
    private void hideInfoWindow() {
        if (infoWindowContainer != null && infoWindowContainer.isShown()) {
            infoWindowContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the map view, then clears every overlay from the map; it is called from onDestroy
     * and is public.
     */
    public void releaseMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selfLocationIcon:
                // The permission request does not block. The stored location is read right after
                // it, and a grant with code 300 only refreshes myLocation, so the marker appears
                // on a later tap.
                if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)){
                    AndPermission.with(getActivity()).requestCode(300)
                            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            .callback(permissionCallback).start();
                }
                myLocation = UserInfoHelper.getInstance().getLocation();
                if (myLocation == null) {
                    ToastUtils.ToastLong(getActivity(),getResources().getString(R.string.location_now));
                    return;
                }
                if (locationMarker != null) {
                    locationMarker.remove();
                }

                final MarkerOptions markerOption = new MarkerOptions()
                        .position(myLocation)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gps_point));
                // The self marker is made unclickable, so onMarkerClick never gets it and never
                // needs a MarkerTag for it.
                locationMarker = aMap.addMarker(markerOption);
                locationMarker.setClickable(false);
                // Centres the camera on the user at zoom level 15.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 15));
                break;
            case R.id.warning_instance_icon:
                // Each layer button passes its current tag as isShowing. toggleLayer therefore
                // gets true when the layer is on and turns it off; layer 2 is alarms, 1 is police,
                // 0 is sites.
                if ((Boolean) warningInstanceIcon.getTag()) {
                    toggleLayer(2, true);
                } else {
                    toggleLayer(2, false);
                }
                break;
            case R.id.police_strength_icon:
                if ((Boolean) policeStrengthIcon.getTag()) {
                    toggleLayer(1, true);
                } else {
                    toggleLayer(1, false);
                }
                break;
            case R.id.station_icon:
                if ((Boolean) stationIcon.getTag()) {
                    toggleLayer(0, true);
                } else {
                    toggleLayer(0, false);
                }
                break;
            case R.id.monitor_icon:
                if (!CommonUtils.isFastDoubleClick()) {
                    // The selected flag is flipped first, so it already holds the wanted state. If
                    // no monitors are loaded, the fetch is sent and onSuccess draws them and
                    // applies this flag; otherwise only visibility is switched.
                    monitorIcon.setSelected(!monitorIcon.isSelected());
                    if (monitors == null || monitors.size() == 0) {
                        requestMonitors();
                    } else {
                        toggleLayer(3, monitorIcon.isSelected());
                    }
                }
                // Both the monitor button and the community button fit the camera to the
                // department bounds.
                moveToBounds();
                break;
            case R.id.communityIcon:
                moveToBounds();
                break;
        }
    }

    private void requestMonitors() {
        HttpManager httpManager = HttpManager.getInstance();
        String userId = userInfoHelper.getUserId();
        // The reply arrives in onSuccess as QUERY_ALERT_MONITOR.
        httpManager.execute(httpManager.getApiService().listMonitorDevices(userId, "standard"), RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_MONITOR, this);
    }

    /**
     * Parses the department's xyz string as "lng,lat" pairs separated by "|". For example,
     * "120.1,30.2|120.3,30.4" gives LatLng(30.2, 120.1) and LatLng(30.4, 120.3). Any exception,
     * such as a missing user, dept or string, or a bad number, lands in the catch block: a toast
     * is shown, bounds is left unchanged and the map is not cleared.
     */
    private void drawCommunityPolygon() {
        try {
            String xyz = userInfoHelper.getUser().getDept().getXyz();
            String[] locationStrings = xyz.split("\\|");
            List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < locationStrings.length; i++) {
                String[] locs = locationStrings[i].split(",");
                Double lng = Double.valueOf(locs[0]);
                Double lat = Double.valueOf(locs[1]);
                latLngs.add(new LatLng(lat, lng));
            }
            // Clearing happens only after every point has parsed, and it removes all markers and
            // overlays, not just an old polygon.
            aMap.clear();
            if (latLngs.size() > 0) {
                PolygonOptions polygonOption = new PolygonOptions();
                // The builder starts with the first point, and the loop adds only points after
                // index 0, so that point is not added twice.
                LatLngBounds.Builder builder = new LatLngBounds.Builder().include(latLngs.get(0));
                for (int i = 0; i < latLngs.size(); i++) {
                    LatLng latLng = latLngs.get(i);
                    polygonOption.add(latLng);
                    if (i > 0) {
                        builder.include(latLng);
                    }
                }
                // The first vertex is added again at the end, which closes the outline explicitly.
                polygonOption.add(latLngs.get(0));
                polygonOption.strokeColor(Color.BLUE).strokeWidth(5).fillColor(Color.argb(20, 1, 1, 1)); // 设置多边形的属性
                aMap.addPolygon(polygonOption); // 添加一个多边形到地图上
                // These bounds feed onMapLoaded's animated fit and moveToBounds's instant fit,
                // both with 50 px padding.
                bounds = builder.build();
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            ToastUtils.ToastLong(getActivity(),getResources().getString(R.string.jointdefence_community_info_lose));
        }
    }

    /**
     * Highlights again only when nothing is selected or a different marker is tapped, then opens
     * the info window from the marker's MarkerTag. Returning true consumes the tap, so the map
     * SDK's default handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            if (TextUtils.isEmpty(selectedMarkerId)) {
                selectMarker(marker.getId());
            } else if (!marker.getId().equals(selectedMarkerId)) {
                selectMarker(marker.getId());
            }

            selectedMarkerInfo = (MapMarkerManager.MarkerTag) marker.getObject();
            showInfoWindow(selectedMarkerInfo);
            return true;
        }

        return false;
    }

    /**
     * The ViewPager is created once and reused; each call puts in a new adapter over a list built
     * for the tapped marker's type. A station tap shows only that site. A monitor tap skips the
     * pager and asks for confirmation before opening the live video screen with the monitor's id.
     */
    private void showInfoWindow(MapMarkerManager.MarkerTag selectedMarkerInfo) {
        // The container is looked up on every call; this lookup is also what makes
        // infoWindowContainer non-null for the touch listener.
        infoWindowContainer = (FrameLayout) rootView.findViewById(R.id.info_window_container);
        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(lp);
            // Swiping pages calls onPageSelected, which moves the highlight to that page's marker.
            viewPager.addOnPageChangeListener(this);
        }

        // Alarm locations are "lng,lat" strings. Every alarm within 20 m (calculateLineDistance
        // returns metres) goes into the pager, except those at the same point (the tapped alarm
        // itself), and alarms without a location are skipped. The tapped alarm is placed first.
        if (selectedMarkerInfo.type == MapMarkerManager.MarkerType.ALARM) {
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            if (alarmOverlay != null) {
                // The tag's index selects the entity from the overlay that drew the marker.
                AlarmInfo alarmInfo = (AlarmInfo) alarmOverlay.getEntity(selectedMarkerInfo.index);
                nearbyAlarms = new ArrayList<>();
                String location = alarmInfo.getLocation();
                String[] strings = location.split(",");
                // With "116.40,39.90" the parts are swapped to LatLng(39.90, 116.40), latitude
                // first.
                LatLng alarmLatlng = new LatLng(Double.parseDouble(strings[1]), Double.parseDouble(strings[0]));
                for (int i = 0; i < alarms.size(); i++) {
                    AlarmInfo a = alarms.get(i);
                    if (a.getLocation() != null) {
                        String[] s = a.getLocation().split(",");
                        float distance = AMapUtils.calculateLineDistance(alarmLatlng, new LatLng(Double.parseDouble(s[1]), Double.parseDouble(s[0])));
                        // For example, an alarm 12.5 m away goes into the pager, while one 20.3 m
                        // away does not.
                        if (distance != 0 && distance <= 20) {
                            nearbyAlarms.add(a);
                        }
                    }
                }
                nearbyAlarms.add(0, alarmInfo);
                infoWindowContainer.removeAllViews();
                infoWindowContainer.addView(viewPager);
                // The adapter gets this fragment as its listener, so its arrow, detail, video and
                // dial buttons call back into the methods below.
                infoWindowAdapter = new MapInfoWindowAdapter<AlarmInfo>(nearbyAlarms, getContext(), this);
                viewPager.setAdapter(infoWindowAdapter);
            }
        } else if (selectedMarkerInfo.type == MapMarkerManager.MarkerType.POLICE) {
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            if (policeOverlay != null) {
                // The same 20 m grouping as for alarms, over the polices list from the latest
                // refresh; entries without a location are skipped with continue.
                Police police = (Police) policeOverlay.getEntity(selectedMarkerInfo.index);
                nearbyPolices = new ArrayList<>();
                String location = police.get_location();
                String[] strings = location.split(",");

                LatLng policeLatlng = new LatLng(Double.parseDouble(strings[1]), Double.parseDouble(strings[0]));
                for (int i = 0; i < polices.size(); i++) {
                    Police p = polices.get(i);
                    if (p.get_location() == null) {
                        continue;
                    }
                    String[] s = p.get_location().split(",");
                    float distance = AMapUtils.calculateLineDistance(policeLatlng, new LatLng(Double.parseDouble(s[1]), Double.parseDouble(s[0])));
                    if (distance != 0 && distance <= 20) {
                        nearbyPolices.add(p);
                    }
                }
                nearbyPolices.add(0, police);
                infoWindowContainer.removeAllViews();
                infoWindowContainer.addView(viewPager);
                infoWindowAdapter = new MapInfoWindowAdapter<Police>(nearbyPolices, getContext(), this);
                viewPager.setAdapter(infoWindowAdapter);
            }
        } else if (selectedMarkerInfo.type == MapMarkerManager.MarkerType.STATION) {
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            // Sites are not grouped by distance; the pager gets a one-item list with the tapped
            // site.
            ArrayList<Site> siteArrayList = new ArrayList<>();
            siteArrayList.add((Site) siteOverlay.getEntity(selectedMarkerInfo.index));
            infoWindowContainer.removeAllViews();
            infoWindowContainer.addView(viewPager);
            infoWindowAdapter = new MapInfoWindowAdapter<Site>(siteArrayList, getContext(), this);
            viewPager.setAdapter(infoWindowAdapter);
        }else if (selectedMarkerInfo.type == MapMarkerManager.MarkerType.MONITOR) {
            // Monitor taps open no info window; the dialog's confirm button starts
            // MonitorVideoActivity with the monitor's id under "id".
            final MonitorBean monitor = (MonitorBean) monitorOverlay.getEntity(selectedMarkerInfo.index);
            OriDialog oriDialog = new OriDialog(getActivity(), null, "是否实时查看监控？", getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    Intent intent = new Intent(getActivity(), MonitorVideoActivity.class);
                    intent.putExtra("id", monitor.getId());
                    getActivity().startActivity(intent);
                }
            });
            oriDialog.show();
        }
    }

    /**
     * Shows alarmDetails in the same pager. It needs the viewPager and infoWindowContainer that an
     * earlier showInfoWindow call set up.
     */
    private void showAlarmDetailWindow() {
        infoWindowContainer.removeAllViews();
        infoWindowContainer.addView(viewPager);
        infoWindowAdapter = new MapInfoWindowAdapter<AlarmInfo>(alarmDetails, getContext(), this);
        viewPager.setAdapter(infoWindowAdapter);
        if (!infoWindowContainer.isShown()) {
            infoWindowContainer.setVisibility(View.VISIBLE);
        }
    }

    // 详情 左右箭头点击事件
    @Override
    public void onLeftArrowClick(MapEntity marker, int currIndex) {
        // currIndex is the page the arrow is on. ViewPager clamps the target, so -1 from the first
        // page stays at 0. The smooth scroll calls onPageSelected, which moves the highlight to
        // that page's marker.
        viewPager.setCurrentItem(currIndex - 1, true);
        infoWindowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRightArrowClick(MapEntity marker, int currIndex) {
        // In the same way, currIndex + 1 on the last page is clamped to the last page.
        viewPager.setCurrentItem(currIndex + 1, true);
        infoWindowAdapter.notifyDataSetChanged();
    }

    /**
     * Only an alarm opens a screen here: AlarmDetailActivity gets the entity under "alarm_info",
     * and the info window is then hidden.
     */
    @Override
    public void onDetailClick(MapEntity info) {
        if (!CommonUtils.isFastDoubleClick()) {
            if (info instanceof AlarmInfo) {
                Intent intent = new Intent(getActivity(), AlarmDetailActivity.class);
                intent.putExtra("alarm_info", (AlarmInfo) info);
                startActivity(intent);
                hideInfoWindow();
            } else if ((info instanceof Police)) {

            } else if (info instanceof Site) {

            }
        }
    }

    /**
     * For alarms and sites, this starts navigation through MapUtils.GotoNavi with the entity's
     * location and address once a location fix exists; otherwise it requests coarse location with
     * code 300. For police, it starts a video call to the officer's id.
     */
    @Override
    public void onVideoLinkClick(MapEntity info) {
        if (!CommonUtils.isFastDoubleClick()) {
            myLocation = UserInfoHelper.getInstance().getLocation();
            if (info instanceof AlarmInfo) {
                if (myLocation != null) {
                    MapUtils.GotoNavi(getContext(), ((AlarmInfo) info).getLocation(),
                            ((AlarmInfo) info).getAddress());
                } else {
                    if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)){
                        AndPermission.with(getActivity()).requestCode(300)
                                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                .callback(permissionCallback).start();
                    }
                }
            } else if (info instanceof Police) {
                startVideoCall(((Police) info).getId());
            } else if (info instanceof Site) {
                if (myLocation != null) {
                    MapUtils.GotoNavi(getContext(), ((Site) info).getLocation(),
                            ((Site) info).getAddress());
                } else {
                    if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)){
                        AndPermission.with(getActivity()).requestCode(300)
                                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                .callback(permissionCallback).start();
                    }
                }
            }
        }
        // The window is hidden even when the double-click guard rejected the tap.
        hideInfoWindow();
    }

    /**
     * Picks the phone field by entity type; sites use getTelphone. The window is hidden
     * afterwards, whether or not a call started.
     */
    @Override
    public void onDialClick(MapEntity info) {
        if (!CommonUtils.isFastDoubleClick()) {
            if (info instanceof AlarmInfo) {
                dialPhone(((AlarmInfo) info).getCellphone());
            } else if (info instanceof Police) {
                dialPhone(((Police) info).getCellphone());
            } else if (info instanceof Site) {
                dialPhone(((Site) info).getTelphone());
            }
        }
        hideInfoWindow();
    }

    public void startVideoCall(final String toId){
        // Sends a "create" request on the "webrtc" event with meetingType 2, only when a socket
        // exists and socket.connected() holds; otherwise a busy toast is shown. The reply arrives off the
        // UI thread, which is why the toast is posted with runOnUiThread.
        io.socket.client.Socket socket = WebRtcClient.getInstance().getSocket();
        if (socket != null && socket.connected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "create");
                obj.put("toUid", toId);
                obj.put("meetingType", 2);
                socket.emit("webrtc", obj.toString(), new io.socket.client.Ack() {
                    @Override
                    public void call(Object... args) {
                        // The ack's first argument is the server reply as JSON. An empty "message"
                        // means the room was created: roomId and fromUserId are stored, and the
                        // call opens at once or after a camera grant with code 200. A non-empty
                        // message is shown as a toast instead.
                        if (args[0] != null) {
                            try {
                                JSONObject jObj = new JSONObject(args[0].toString());
                                roomId = jObj.optString("roomId");
                                fromUserId = jObj.optString("userId");
                                final String message = jObj.optString("message");
                                if (TextUtils.isEmpty(message)) {
                                    if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)){
                                        openVideoCall(roomId, fromUserId);
                                    }else {
                                        AndPermission.with(getActivity()).requestCode(200)
                                                .permission(Manifest.permission.CAMERA)
                                                .callback(permissionCallback).start();
                                    }
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toastMessage(message);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                });


            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        } else {
            toastMessage("服务器忙");
        }
    }

    /**
     * Opens the call screen with the room, the caller id from the reply, and the current user's id
     * under "uid".
     */
    public void openVideoCall(String roomId, String userId) {
        Intent intent = new Intent(getActivity(), VideoCallActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("fromId", userId);
        intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
        startActivity(intent);
    }

    /**
     * The four-letter string "null" is treated like an empty number, so both show the empty-number
     * toast. When CALL_PHONE is granted, ACTION_CALL dials at once; otherwise phoneNumber keeps
     * the number and permissionCallback dials it after a grant with code 100.
     */
    public void dialPhone(String tel) {
        if ("null".equals(tel)) {
            phoneNumber = "";
        } else {
            phoneNumber = tel;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.ToastShort(getContext(), getString(R.string.phone_number_is_empty));
        } else {
            if (AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)){
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }else {
                AndPermission.with(getActivity()).requestCode(100)
                        .permission(Manifest.permission.CALL_PHONE)
                        .callback(permissionCallback).start();
            }

        }
    }

    @Override
    public void onMapLoaded() {
        // Animates to the polygon bounds with 50 px padding only on the first map load that has
        // bounds; moveToBounds jumps there without animation.
        if (bounds != null && !boundsFitted) {
            boundsFitted = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    private void moveToBounds() {
        if (bounds != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * Builds the alarm layer on first use and draws it; later calls hand the new list to
     * setEntities. Either way the button shows its selected image and the tag becomes true, so
     * later refreshes keep redrawing the layer.
     */
    private void showAlarmOverlay() {
        if (alarmOverlay == null) {
            alarmOverlay = new AlarmMarkers(aMap, alarms);
            alarmOverlay.refreshMarkers();
        } else {
            alarmOverlay.setEntities(alarms, true);
        }
        warningInstanceIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
        warningInstanceIcon.setTag(true);
    }

    /**
     * The same pattern for police; onSuccess calls this only while the police button's tag is
     * true.
     */
    private void showPoliceOverlay() {
        if (policeOverlay == null) {
            policeOverlay = new PoliceMarker(aMap, polices);
            policeOverlay.refreshMarkers();
        } else {
            policeOverlay.setEntities(polices, true);
        }
        policeStrengthIcon.setImageResource(R.drawable.map_btn_police_selected);
        policeStrengthIcon.setTag(true);
    }

    /**
     * The same pattern for sites; toggleLayer calls it once site data is loaded and no site
     * markers exist yet.
     */
    private void showSiteOverlay() {
        if (siteOverlay == null) {
            siteOverlay = new SiteMarker(aMap, sites, getContext());
            siteOverlay.refreshMarkers();
        } else {
            siteOverlay.setEntities(sites, true);
        }
        stationIcon.setImageResource(R.drawable.map_btn_site_selected);
        stationIcon.setTag(true);

    }

    /**
     * Unlike the other layers, this changes no button; the monitor button's selected flag is
     * managed by onClick.
     */
    private void showMonitorOverlay() {
        if (monitorOverlay == null) {
            monitorOverlay = new MonitorMarkers(aMap, monitors, getContext());
            monitorOverlay.refreshMarkers();
        } else {
            monitorOverlay.setEntities(monitors, true);
        }

    }

    /**
     * type picks the layer: 0 sites, 1 police, 2 alarms, 3 monitors. isShowing is the layer's
     * current state, so true hides it and false shows it. For example, on the first station tap
     * the tag is false and no overlay exists, so loaded sites are drawn and the tag turns true;
     * the next tap finds markers and hides them.
     */
    private void toggleLayer(int type, boolean isShowing) {
        switch (type) {
            case 0: // station
                if (siteOverlay != null && siteOverlay.hasMarkers()) {
                    if (isShowing) {
                        stationIcon.setImageResource(R.drawable.map_btn_site);
                        siteOverlay.hideMarkers();
                        stationIcon.setTag(false);
                    } else {
                        stationIcon.setImageResource(R.drawable.map_btn_site_selected);
                        siteOverlay.showMarkers();
                        stationIcon.setTag(true);
                    }
                } else {
                    // With no data yet, only the button image and tag change. For police and
                    // alarms, onSuccess reads that tag and draws the layer when the next response
                    // arrives.
                    if (sites == null || sites.size() == 0) {
                        if (isShowing) {
                            stationIcon.setImageResource(R.drawable.map_btn_site);
                            stationIcon.setTag(false);
                        } else {
                            stationIcon.setImageResource(R.drawable.map_btn_site_selected);
                            stationIcon.setTag(true);
                        }
                    } else {
                        showSiteOverlay();
                    }
                }
                break;
            case 1: //police strength
                if (policeOverlay != null && policeOverlay.hasMarkers()) {
                    if (isShowing) {
                        policeStrengthIcon.setImageResource(R.drawable.map_btn_police);
                        policeOverlay.hideMarkers();
                        policeStrengthIcon.setTag(false);
                    } else {
                        policeStrengthIcon.setImageResource(R.drawable.map_btn_police_selected);
                        policeOverlay.showMarkers();
                        policeStrengthIcon.setTag(true);
                    }
                } else {
                    if (polices == null || polices.size() == 0) {
                        if (isShowing) {
                            policeStrengthIcon.setImageResource(R.drawable.map_btn_police);
                            policeStrengthIcon.setTag(false);
                        } else {
                            policeStrengthIcon.setImageResource(R.drawable.map_btn_police_selected);
                            policeStrengthIcon.setTag(true);
                        }
                    } else {
                        showPoliceOverlay();
                    }
                }

                break;
            case 2: // alarm instance
                if (alarmOverlay != null && alarmOverlay.hasMarkers()) {
                    if (isShowing) {
                        warningInstanceIcon.setImageResource(R.drawable.map_btn_warning_instance);
                        alarmOverlay.hideMarkers();
                        warningInstanceIcon.setTag(false);
                    } else {
                        warningInstanceIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
                        alarmOverlay.showMarkers();
                        warningInstanceIcon.setTag(true);
                    }
                } else {
                    // Alarms with no markers only flip the button; the next alarm response draws
                    // them if the tag is then true.
                    if (isShowing) {
                        warningInstanceIcon.setImageResource(R.drawable.map_btn_warning_instance);
                        warningInstanceIcon.setTag(false);
                    } else {
                        warningInstanceIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
                        warningInstanceIcon.setTag(true);
                    }
                }
                break;
            case 3://监控
                // onClick reaches this case only once monitors is loaded, and onSuccess calls
                // showMonitorOverlay before it uses this case.
                if (isShowing) {
                    monitorOverlay.showMarkers();
                } else {
                    monitorOverlay.hideMarkers();
                }
                break;
        }
    }

    /**
     * Handles the results of three permission requests: 100 dials the stored phoneNumber, 200
     * opens the video call with the stored room and caller, and 300 re-reads the location.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        // Replaced by a new dialog, worded for the request code, on each permanent denial.
        private OriDialog permissionDialog;
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调
            if (requestCode==100){
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }else if (requestCode==200){
                openVideoCall(roomId ,fromUserId);
            }else if (requestCode==300){
                myLocation = UserInfoHelper.getInstance().getLocation();
            }

        }
        // A dialog appears only for permanently denied permissions; an ordinary denial shows
        // nothing. The dialog's confirm button opens this app's page in the system settings.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否决权限申请回调,这里可以显示一个dialog告诉用户为什么要有这个权限
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)){
                // 权限已被标记为不再询问，弹出dialog让用户手动去授权
                if (requestCode==100){
                    permissionDialog = new OriDialog(getActivity(), null, getString(R.string.need_tel_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }else if (requestCode==200){
                    permissionDialog = new OriDialog(getActivity(), null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }else if (requestCode==300){
                    permissionDialog = new OriDialog(getActivity(), null, getString(R.string.need_location_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // 如果用户继续：去手动授权
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                permissionDialog.show();
            }
        }
    };

    private void requestAlarms() {
        HttpManager httpManager = HttpManager.getInstance();
        // The result arrives in onSuccess as ALARMINFO and is drawn only while the alarm button's
        // tag is true.
        httpManager.execute(httpManager.getApiService().queryAlertsByStatus(deptId, 0), RequestType.DATA_REQUEST_TYPE_ALARMINFO, this);
    }

    private void requestPolices() {
        // The token is read fresh on each refresh rather than taken from the copy in deptId.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryOnlineUsers(token, 1, "backUser", "authed"), RequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE, this);
    }

    private void requestSites() {
        HttpManager httpManager = HttpManager.getInstance();
        // Called only from onViewCreated; the list is stored in onSuccess but not drawn until the
        // station button is used.
        httpManager.execute(httpManager.getApiService().listEntities(deptId), RequestType.DATA_REQUEST_TYPE_SITE_LIST, this);
    }

    /**
     * Handles each response by its RequestType. For every type, a "data" member that is JSON null
     * is ignored.
     */
    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        if (!response.get("data").isJsonNull()) {
            if (type == RequestType.DATA_REQUEST_TYPE_SITE_LIST) {
                sites = GsonUtils.jsonToList(response.getAsJsonArray("data"), Site.class);
            }

            if (type == RequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE) {
                if (polices != null) {
                    polices.clear();
                }
                // The parsed list replaces the old one, and the current user is then removed from
                // it.
                polices = GsonUtils.jsonToList(response.getAsJsonArray("data"), Police.class);
                // 移除自己
                if (polices != null && polices.size() > 0) {
                    for (int i = 0; i < polices.size(); i++) {
                        // Ids are compared as strings; for example, a user id of "42" matches a
                        // police entry whose id is 42.
                        if (userInfoHelper.getUser().getId().equals(String.valueOf(polices.get(i).getId()))) {
                            polices.remove(i);
                        }
                    }
                }
                // Police markers are redrawn only while the layer is switched on; otherwise the
                // data is stored for the next toggle.
                if ((Boolean) policeStrengthIcon.getTag()) {
                    showPoliceOverlay();
                }
            }
            if (type == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
                // Replaced wholesale; the same list then feeds the nearby-alarm search in
                // showInfoWindow.
                alarms = GsonUtils.jsonToList(response.getAsJsonArray("data"), AlarmInfo.class);
                if ((Boolean) warningInstanceIcon.getTag()) {
                    showAlarmOverlay();
                }
            }
            if (type == RequestType.DATA_REQUEST_TYPE_ALARM_DETAIL) {
                alarmDetails = GsonUtils.jsonToList(response.getAsJsonArray("data"), AlarmInfo.class);
                showAlarmDetailWindow();
            }

            if (type == RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_MONITOR) {
                JsonArray data = response.getAsJsonArray("data");
                // An empty or missing array leaves monitors unchanged, so while it is still null
                // the next monitor tap fetches again.
                if (data != null && data.size() > 0) {
                    monitors = GsonUtils.jsonToList(data, MonitorBean.class);
                    showMonitorOverlay();
                    // The overlay has just been drawn, so this shows or hides it to match the flag
                    // the button set before the fetch.
                    toggleLayer(3, monitorIcon.isSelected());
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String errorMsg, int errorCode) {
        // Every failed request, of any type, shows only its error message as a toast.
        toastMessage(errorMsg);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the page back to its entity's marker id and highlights that marker unless it is already
     * highlighted. Any exception, such as a null marker id, is printed and ignored.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            MapEntity info = (MapEntity) infoWindowAdapter.getItems().get(position);
            String markerId = info.getMarkerId();
            if (!markerId.equals(selectedMarkerId)) {
                selectMarker(markerId);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Highlights one marker and dims the rest, or clears the highlight when given reviewTag. Only
     * markers currently on screen (getMapScreenMarkers) are touched. With a real id, the previous
     * selection is redrawn at 0.99 scale and pushed to z -20. The target is redrawn at 1.5 scale,
     * raised to z 20 and given a 300 ms scale-in, and every other marker drops to alpha 0.4. Any
     * exception outside the clearing path falls back to the clearing path.
     */
    private void selectMarker(String markerId) {
        try {
            List<Marker> markers = aMap.getMapScreenMarkers();
            Marker select = null;
            // The clearing path makes every on-screen marker fully opaque again and shrinks the
            // previous selection.
            if (markerId.equals(reviewTag)) {
                for (Marker marker : markers) {
                    if (!TextUtils.isEmpty(selectedMarkerId) && marker.getId().equals(selectedMarkerId)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageUtils.zoomBitmap(marker.getOptions().getIcon().getBitmap(), 0.99f, 0.99f)));
                        marker.setZIndex(-20f);
                        marker.setAlpha(1.0f);
                    } else {
                        marker.setAlpha(1.0f);
                    }
                }
                selectedMarkerId = null;
            } else {
                // For a real id, each marker is first checked as the old selection and then as the
                // target.
                for (Marker marker : markers) {
                    if (!TextUtils.isEmpty(selectedMarkerId) && marker.getId().equals(selectedMarkerId)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageUtils.zoomBitmap(marker.getOptions().getIcon().getBitmap(), 0.99f, 0.99f)));
                        marker.setZIndex(-20f);

                    }
                    if (!TextUtils.isEmpty(markerId) && markerId.equals(marker.getId())) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageUtils.zoomBitmap(marker.getOptions().getIcon().getBitmap(), 1.5f, 1.5f)));
                        marker.setToTop();
                        marker.setZIndex(20f);
                        marker.setAlpha(1.0f);
                        // Scales from 0 to full size over 300 ms, so the highlighted marker grows
                        // into view.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
                        scaleAnimation.setDuration(300);
                        marker.setAnimation(scaleAnimation);
                        marker.startAnimation();
                        select = marker;
                    } else {
                        marker.setAlpha(0.4f);
                    }
                }

                // If the id is not among the markers on screen, selectedMarkerId keeps its old
                // value.
                if (select != null) {
                    selectedMarkerId = select.getId();
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // The equality check keeps a failure in the clearing path from calling itself again.
            if (!reviewTag.equals(markerId)) {
                selectMarker(reviewTag);
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each finished camera move, from gestures or from the camera calls in this class, removes
        // the highlight and restores full opacity.
        selectMarker(reviewTag);
    }

}
