/*
 * Adapts Site records to the MapMarkerManager hooks for an AMap map. Each hook casts the entity to
 * Site and delegates to a site helper for the name, a placeholder snippet, the coordinates and a
 * type-based icon. Passing a non-Site entity throws ClassCastException. Locations are parsed as
 * "lat,lng", the same order as for police stations.
 */
package com.daltara.ejingwu.standard.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.Site;

import java.util.List;

public class SiteMarker extends MapMarkerManager {

    private Context context;

    public SiteMarker(AMap aMap, List<Site> datas, Context context) {
        super(aMap, datas);
        this.context = context;
    }

    @Override
    protected String getSnippet(MapEntity marker) {
        return siteAddress((Site) marker);
    }

    @Override
    protected String getTitle(MapEntity marker) {
        return siteName((Site) marker);
    }

    @Override
    protected double getLongitude(MapEntity marker) {
        return siteLongitude((Site) marker);
    }

    @Override
    protected double getLatitude(MapEntity marker) {
        return siteLatitude((Site) marker);
    }

    @Override
    public BitmapDescriptor getIcon(MapEntity marker) {
        return siteIcon((Site) marker);

    }

    /**
     * Type 1 gives the station icon and type 2 the room icon. Every other value, including 0 or
     * negatives, falls back to the pavilion icon, so a non-null descriptor is always returned.
     */
    public BitmapDescriptor siteIcon(Site marker) {
        int type = marker.getType();
        BitmapDescriptor bitmapDescriptor2;
        if (type == 1) {
            bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.drawable.map_police_station_icon);
        } else if (type == 2) {
            bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.drawable.map_police_room_icon);
        } else {
            bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.drawable.map_police_pavilion_icon);
        }
        return bitmapDescriptor2;
    }

    /**
     * Reads the first part of "lat,lng", e.g. "30.2,120.1" gives 30.2. A null location or any
     * split count other than two yields -1, and a non-numeric part throws NumberFormatException.
     */
    protected double siteLatitude(Site marker) {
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
     * Mirror of siteLatitude using the second part, so "30.2,120.1" gives 120.1.
     */
    protected double siteLongitude(Site marker) {
        double longitude = -1;
        if (marker.getLocation() != null) {
            String[] map = marker.getLocation().split(",");
            if (map.length == 2) {
                longitude = Double.valueOf(map[1]);
            }
        }
        return longitude;
    }

    protected String siteName(Site entity) {
        return entity.getEntityName();
    }

    /**
     * Every site shares this fixed placeholder snippet regardless of its data.
     */
    protected String siteAddress(Site entity) {
        return "暂无位置信息";
    }
}
