/*
 * Turns comma-separated coordinate strings into AMap LatLng points and measures straight-line
 * distance, either between two strings or from the user location held by UserInfoHelper. It
 * formats the result into a TextView using localized prefix and unit strings. When input is
 * missing, split wrongly or has no stored location, the view methods show a "..." placeholder and
 * calculateDistanceNumber returns Float.MAX_VALUE. It also bounces map markers with a
 * Handler-driven animation. Finally, it hands a route to an installed navigation app, trying the
 * com.autonavi.minimap package first and com.baidu.BaiduMap second.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.map.CoordinateConverter;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds only static helpers and no fields; the methods that need the user location read it fresh
 * on each call.
 */
public class MapUtils {
    /**
     * Passes both points straight to AMapUtils and returns its distance in meters, with no
     * validation here.
     */
    public static float calculateLineDistance(LatLng sourceCoord, LatLng targetCoord) {
        return AMapUtils.calculateLineDistance(sourceCoord, targetCoord);
    }

    /**
     * Each string must hold exactly two comma-separated numbers. An empty string or a split count
     * other than two shows the placeholder, but a non-numeric part throws NumberFormatException
     * from parseDouble.
     */
    public static void updateDistanceView(Context context, String firstParam, String secondParam, TextView distanceView) {
        if (!TextUtils.isEmpty(firstParam) && !TextUtils.isEmpty(secondParam)) {
            String[] firstParamSplits = firstParam.split(",");
            String[] secondParamSplits = secondParam.split(",");

            if (firstParamSplits.length != 2 || secondParamSplits.length != 2) {
                setText(context, distanceView, "...");
                return;
            }

            // The order inside each pair is not trusted: the smaller number becomes latitude and
            // the larger longitude, so "116.4,39.9" and "39.9,116.4" both give LatLng(39.9,
            // 116.4).
            LatLng source = Double.parseDouble(firstParamSplits[0]) < Double.parseDouble(firstParamSplits[1]) ?
                    new LatLng(Double.parseDouble(firstParamSplits[0]), Double.parseDouble(firstParamSplits[1])) :
                    new LatLng(Double.parseDouble(firstParamSplits[1]), Double.parseDouble(firstParamSplits[0]));
            LatLng target = Double.parseDouble(secondParamSplits[0]) < Double.parseDouble(secondParamSplits[1]) ?
                    new LatLng(Double.parseDouble(secondParamSplits[0]), Double.parseDouble(secondParamSplits[1])) :
                    new LatLng(Double.parseDouble(secondParamSplits[1]), Double.parseDouble(secondParamSplits[0]));
            float distance = AMapUtils.calculateLineDistance(source, target);
            distanceView.setText(translate2String(context, distance));
        } else {
            setText(context, distanceView, "...");
        }
    }

    /**
     * Measures from the user's stored location to one coordinate string. Null input, a split count
     * other than two, no stored location or an unparsable part all end in the placeholder text.
     */
    public static void calculateLineDistance(Context context, String coords, TextView distanceView) {
        if (coords == null) {
            setText(context, distanceView, "...");
            return;
        }

        String[] coordSplits = coords.split(",");

        if (coordSplits.length != 2) {
            setText(context, distanceView, "...");
            return;
        }

        LatLng userLocation = UserInfoHelper.getInstance().getLocation();

        if (userLocation == null) {
            setText(context, distanceView, "...");
            return;
        }

        Double lat = null;
        Double lng = null;
        try{
            // Index 1 is read as latitude and index 0 as longitude. A parse failure is only logged
            // and leaves a value null, so the else branch below shows the placeholder.
            lat = Double.valueOf(coordSplits[1]);
            lng = Double.valueOf(coordSplits[0]);
        }catch (Exception ex){
            LogUtils.d("MapUtils",ex.getMessage(),ex);
        }

        if (lat != null && lng != null) {
            // Latitude above longitude swaps the two, so "39.9,116.4" (lat 116.4, lng 39.9)
            // becomes LatLng(39.9, 116.4), the same point as "116.4,39.9".
            LatLng targetLocation = lat > lng ? new LatLng(lng, lat) : new LatLng(lat, lng);
            float distance = AMapUtils.calculateLineDistance(targetLocation, userLocation);
            distanceView.setText(translate2String(context, distance));
        } else {
            setText(context, distanceView, "...");
        }
    }

    /**
     * Puts the given text between the string_dis and string_meter resources; in this class it is
     * only called with the "..." placeholder.
     */
    public static void setText(Context context, TextView textView, String text) {
        textView.setText(context.getString(R.string.string_dis) + text + context.getString(R.string.string_meter));
    }

    /**
     * Above 10000 meters the value is shown in kilometers, otherwise in meters, both rounded
     * half-up to two decimals. For example, 12345.6 gives 12.35 plus string_kilo, 523.456 gives
     * 523.46 plus string_meter, and exactly 10000 stays in meters.
     */
    public static String translate2String(Context context, float distance) {
        String result = context.getString(R.string.string_dis);

        if (distance > 10000) {
            result += (new BigDecimal(distance / 1000).setScale(2, RoundingMode.HALF_UP).floatValue()) + context.getString(R.string.string_kilo);
        } else {
            result += (new BigDecimal(distance).setScale(2, RoundingMode.HALF_UP).floatValue())
                    + context.getString(R.string.string_meter);
        }

        return result;
    }

    /**
     * Returns at once for a null or empty array or a null first marker. The Handler binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    public static void startJumpAnimation(AMap mAMap, final long duration, final Marker... marker) {
        if (marker == null || marker.length == 0 || marker[0] == null) {
            return;
        }
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Projection proj = mAMap.getProjection();
        // Both arrays run parallel to marker; each end is the marker's current position, where it
        // comes to rest.
        final LatLng[] startLatLngs = new LatLng[marker.length];
        final LatLng[] endLatLngs = new LatLng[marker.length];
        for (int i = 0; i < marker.length; i++) {
            endLatLngs[i] = marker[i].getPosition(); // 结束位置
            // The start point is taken on screen and converted back through the projection
            // captured here, so the lift is a fixed pixel distance at the current zoom.
            Point startPoint = proj.toScreenLocation(marker[i].getPosition());
            startPoint.offset(0, -50); // 改变像素位置值，使表现上看起来像中心点是Marker的底部
            startLatLngs[i] = proj.fromScreenLocation(startPoint); // 开始位置
        }

        final Interpolator interpolator = new BounceInterpolator(); // 弹跳插值
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time over duration passes through the bounce curve. Each marker is then
                // placed by linear interpolation between start (t = 0) and end (t = 1), so t = 0.5
                // sits midway between the lifted and resting positions.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                for (int i = 0; i < marker.length; i++) {
                    double lng = t * endLatLngs[i].longitude + (1 - t)
                            * startLatLngs[i].longitude;
                    double lat = t * endLatLngs[i].latitude + (1 - t)
                            * startLatLngs[i].latitude;
                    marker[i].setPosition(new LatLng(lat, lng));
                }
                // Frames repeat about every 16 ms until the curve reaches 1, then each marker is
                // set exactly to its end so no interpolation residue remains.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    for (int i = 0; i < marker.length; i++) {
                        marker[i].setPosition(endLatLngs[i]);
                    }
                }
            }
        });
    }

    /**
     * Returns meters from the user's location, or Float.MAX_VALUE when the string is null, lacks
     * exactly two parts, has no stored location to compare or fails to parse, so such entries
     * compare as farthest.
     */
    public static float calculateDistanceNumber(String coords) {
        if (coords == null) {
            return Float.MAX_VALUE;
        }

        String[] coordSplits = coords.split(",");

        if (coordSplits.length != 2) {
            return Float.MAX_VALUE;
        }

        LatLng userLocation = UserInfoHelper.getInstance().getLocation();

        if (userLocation == null) {
            return Float.MAX_VALUE;
        }

        Double lat = null;
        Double lng = null;
        try{
            lat = Double.valueOf(coordSplits[1]);
            lng = Double.valueOf(coordSplits[0]);
        }catch (Exception ex){
            // 解析失败时返回最大距离
        }

        float fraction = Float.MAX_VALUE;
        if (lat != null && lng != null) {

            // Unlike the view methods, no swap is made here: "116.4,39.9" becomes LatLng(39.9,
            // 116.4), while a reversed pair is used as given.
            LatLng targetLocation = new LatLng(Double.valueOf(coordSplits[1]), Double.valueOf(coordSplits[0]));
            fraction = AMapUtils.calculateLineDistance(targetLocation, userLocation);

        }

        return fraction;
    }

    /**
     * 打开高德地图或百度地图进行导航
     */
    public static void GotoNavi(Context context, String Coord, String shortcutName) {
        // The start is the user's stored location, and the destination follows the same
        // smaller-value-is-latitude rule as updateDistanceView.
        LatLng userLocation = UserInfoHelper.getInstance().getLocation();
        String userTag = UserInfoHelper.getInstance().getUserTag();

        Intent intent = new Intent();
        String[] coordArray = Coord.split(",");
        LatLng target = Double.parseDouble(coordArray[0]) < Double.parseDouble(coordArray[1])
                ? new LatLng(Double.parseDouble(coordArray[0]), Double.parseDouble(coordArray[1]))
                : new LatLng(Double.parseDouble(coordArray[1]), Double.parseDouble(coordArray[0]));

        // The AMap app is tried first; it gets the coordinates unchanged, with shortcutName as the
        // destination label.
        if (CommonUtils.isInstalled(context, "com.autonavi.minimap")) {
            intent.setData(Uri.parse("androidamap://route?" + "sourceApplication=softname" + "&slat=" + userLocation.latitude
                    + "&slon=" + userLocation.longitude + "&dlat=" + target.latitude + "&dlon=" + target.longitude
                    + "&dname=" + shortcutName + "&dev=0" + "&m=0" + "&t=2"));
            context.startActivity(intent);
        } else if (CommonUtils.isInstalled(context, "com.baidu.BaiduMap")) {
            try {
                // For the BaiduMap app, both points pass through CoordinateConverter.gcj02ToBd09
                // before going into the intent URI, and the user tag labels the start.
                double[] source = CoordinateConverter.gcj02ToBd09(userLocation.latitude, userLocation.longitude);
                double[] dest = CoordinateConverter.gcj02ToBd09(target.latitude, target.longitude);
                intent = Intent.parseUri("intent://map/direction?" +
                        "origin=" + "latlng:" + source[0] + ","+ source[1] +"|name:" + userTag +           //起点:纬度，经度|起点名称
                        "&destination=" + "latlng:"+ dest[0] + ","+ dest[1] +"|name:" + shortcutName +  //终点:纬度，经度|终点名称
                        "&mode=driving&" +          //导航路线方式
                        "src=Name|AppName" +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            context.startActivity(intent);
        } else {
            // With neither package installed, a short toast asks the user to install a map app and
            // nothing is launched.
            ToastUtils.ToastShort(context, R.string.please_install_map);
        }
    }
}
