/*
 * Adapts PoliceStation records to the MapMarkerManager hooks for an AMap map. Each station becomes
 * a title, a fixed snippet, coordinates and a level-based icon. Each hook casts its MapEntity to
 * PoliceStation, so any other entity type throws ClassCastException. Here the location string is
 * read as latitude first, then longitude.
 */
package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.PoliceStation;

import java.util.List;

public class PoliceStationMarker extends MapMarkerManager {

    public PoliceStationMarker(AMap aMap, List datas) {
        super(aMap, datas);
    }

    @Override
    protected String getSnippet(MapEntity marker) {
        return stationAddress((PoliceStation) marker);
    }

    @Override
    protected String getTitle(MapEntity marker) {
        return stationName((PoliceStation) marker);
    }

    @Override
    protected double getLongitude(MapEntity marker) {
        return stationLongitude((PoliceStation) marker);
    }

    @Override
    protected double getLatitude(MapEntity marker) {
        return stationLatitude((PoliceStation) marker);
    }

    @Override
    public BitmapDescriptor getIcon(MapEntity marker) {
        return stationIcon((PoliceStation) marker);
    }

    /**
     * Level 5 maps to the station icon and level 6 to the room icon. Any other level leaves the
     * descriptor null and returns null.
     */
    public BitmapDescriptor stationIcon(PoliceStation marker) {
        int searchLevel = marker.getLevel();
        BitmapDescriptor bitmapDescriptor = null;
        if (searchLevel == 5) {
            bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.icon_police_station);
        } else if (searchLevel == 6) {
            bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.icon_police_room);
        }
        return bitmapDescriptor;
    }

    /**
     * Reads the first part of "lat,lng", e.g. "30.2,120.1" gives 30.2. A null location or a split
     * count other than two gives -1, and a non-numeric part throws NumberFormatException.
     */
    protected double stationLatitude(PoliceStation marker) {
        double latitude = -1;
        if (marker.getLocation() != null) {
            String[] map = marker.getLocation().split(",");
            if (map.length == 2) {
                latitude = Double.valueOf(map[0]);
            }
        }
        return latitude;
    }

    /**
     * Same parsing as stationLatitude but from the second part, so "30.2,120.1" gives 120.1, with
     * the same -1 fallback.
     */
    protected double stationLongitude(PoliceStation marker) {
        double longitude = -1;
        if (marker.getLocation() != null) {
            String[] map = marker.getLocation().split(",");
            if (map.length == 2) {
                longitude = Double.valueOf(map[1]);
            }
        }
        return longitude;
    }

    protected String stationName(PoliceStation marker) {
        return marker.getName();
    }

    /**
     * Every station gets this same placeholder snippet; the entity's own fields are not read.
     */
    protected String stationAddress(PoliceStation marker) {
        return "暂无位置信息";

    }
}
