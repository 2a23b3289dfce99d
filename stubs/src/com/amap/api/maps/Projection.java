// Stand-in for the AMap 3D map SDK's Projection (com.amap.api.maps): map points to view pixels
// and back, in Web Mercator at the camera's zoom (256 pixels for the world at zoom 0), with the
// camera's target at the centre of the map view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = map.worldSize();
        LatLng target = map.target();
        return new Point((int) Math.round((mercatorX(latLng.longitude) - mercatorX(target.longitude)) * scale + map.width() / 2.0),
                (int) Math.round((mercatorY(latLng.latitude) - mercatorY(target.latitude)) * scale + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = map.worldSize();
        LatLng target = map.target();
        double x = mercatorX(target.longitude) + (point.x - map.width() / 2.0) / scale;
        double y = mercatorY(target.latitude) + (point.y - map.height() / 2.0) / scale;
        return new LatLng(latitudeOf(y), x * 360.0 - 180.0);
    }

    /** 0 at longitude -180, 1 at 180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the north edge of the map (latitude 85.05), 1 at the south edge. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
