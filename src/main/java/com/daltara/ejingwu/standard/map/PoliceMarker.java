/*
 * Adapts Police records to the MapMarkerManager hooks so each police entity on an AMap map gets a
 * title, snippet, coordinates and icon. Every overridden hook casts its MapEntity to Police and
 * delegates to a police-specific helper, so the list given to the constructor must hold Police
 * objects or the cast throws ClassCastException. Coordinates come from one comma-separated
 * location string, read here as longitude first, then latitude.
 */
package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.Police;

import java.util.List;

public class PoliceMarker extends MapMarkerManager {

    public PoliceMarker(AMap aMap, List datas) {
        super(aMap, datas);
    }

    @Override
    protected String getSnippet(MapEntity marker) {
        return policeAddress((Police) marker);
    }

    @Override
    protected String getTitle(MapEntity marker) {
        return policeName((Police) marker);
    }

    @Override
    protected double getLongitude(MapEntity marker) {
        return policeLongitude((Police) marker);
    }

    @Override
    protected double getLatitude(MapEntity marker) {
        return policeLatitude((Police) marker);
    }

    @Override
    public BitmapDescriptor getIcon(MapEntity marker) {
        return policeIcon((Police) marker);
    }

    /**
     * Picks the police icon only when the department type is exactly "公安"; every other type,
     * including a null one, gets the service-staff icon. getDeptInfo() must return non-null, or
     * this throws NullPointerException.
     */
    public BitmapDescriptor policeIcon(Police marker) {
        if ("公安".equals(marker.getDeptInfo().getType())) {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_police_icon);
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.map_service_staff_icon);
        }
    }

    /**
     * Takes the second part of "lng,lat" as latitude, e.g. "120.1,30.2" gives 30.2. A null
     * location, or a string that does not split into exactly two parts, yields -1. A non-numeric
     * part makes Double.valueOf throw NumberFormatException.
     */
    protected double policeLatitude(Police marker) {
        double latitude = -1;
        if (marker.get_location() != null) {
            String[] map = marker.get_location().split(",");
            if (map.length == 2) {
                latitude = Double.valueOf(map[1]);
            }
        }
        return latitude;
    }

    /**
     * Same parsing as policeLatitude but from the first part, so "120.1,30.2" gives 120.1, with
     * the same -1 fallback.
     */
    protected double policeLongitude(Police marker) {
        double longitude = -1;
        if (marker.get_location() != null) {
            String[] map = marker.get_location().split(",");
            if (map.length == 2) {
                longitude = Double.valueOf(map[0]);
            }
        }
        return longitude;
    }

    protected String policeName(Police marker) {
        return marker.getUserName();
    }

    /**
     * Returns the same fixed placeholder text for every police marker and reads no field of the
     * entity.
     */
    protected String policeAddress(Police marker) {
        return "暂无位置信息";
    }
}
