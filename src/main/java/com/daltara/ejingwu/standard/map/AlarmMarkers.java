/*
 * Puts alarm records on the map. The base marker manager calls the five overrides here for each
 * entry; each one casts the entry to AlarmInfo and reads its type, its location string or its
 * reporter's name. The location string is read as "longitude,latitude".
 */
package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.MapEntity;

import java.util.List;

/**
 * 职责：地图marker添加类：用于为地图添加报警点
 */

public class AlarmMarkers extends MapMarkerManager {
    /**
     * The raw list goes straight to MapMarkerManager, and every override casts its elements to
     * AlarmInfo, so the list must hold only AlarmInfo.
     */
    public AlarmMarkers(AMap amap, List markers) {
        super(amap, markers);
    }

    @Override
    public BitmapDescriptor getIcon(MapEntity weixin) {
        return getAlarmIcon((AlarmInfo) weixin);
    }

    @Override
    protected double getLatitude(MapEntity weixin) {
        return parseLatitude((AlarmInfo) weixin);
    }

    @Override
    protected double getLongitude(MapEntity weixin) {
        return parseLongitude((AlarmInfo) weixin);
    }

    @Override
    protected String getTitle(MapEntity weixin) {
        return getUserName((AlarmInfo) weixin);
    }

    @Override
    protected String getSnippet(MapEntity weixin) {
        return getDistanceText((AlarmInfo) weixin);
    }

    /**
     * Types 1 to 5 each select their own drawable; any other type returns null.
     */
    public BitmapDescriptor getAlarmIcon(AlarmInfo alarm) {
        BitmapDescriptor alarmPoint = null;
        if (alarm.getType() == 1) {
            alarmPoint = BitmapDescriptorFactory.fromResource(R.drawable.map_alarm_icon);
        } else if (alarm.getType() == 2) {
            alarmPoint = BitmapDescriptorFactory.fromResource(R.drawable.map_take_note_icon);
        } else if (alarm.getType() == 3) {
            alarmPoint = BitmapDescriptorFactory.fromResource(R.drawable.map_take_photo_icon);
        } else if (alarm.getType() == 4) {
            alarmPoint = BitmapDescriptorFactory.fromResource(R.drawable.map_add_record_icon);
        } else if (alarm.getType() == 5) {
            alarmPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_addr_clue);
        }
        return alarmPoint;
    }

    /**
     * Reads the second comma-separated field. Example: "116.30,40.04" splits into two fields and
     * gives 40.04. A null location, or a field count other than two, gives -1, which the base
     * class treats as no position. A field that is not a number is printed and gives 0, which the
     * base class also skips as near zero.
     */
    protected double parseLatitude(AlarmInfo alarm) {
        double latitude = -1;
        if (alarm.getLocation() != null) {
            String[] ll = alarm.getLocation().split(",");
            if (ll.length == 2) {
                double lat = 0;
                try {
                    lat = Double.parseDouble(ll[1]);
                } catch (NumberFormatException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                return lat;
            }
        }
        return latitude;
    }

    /**
     * Uses the same split as parseLatitude but reads the first field, so "116.30,40.04" gives
     * 116.30; the fallbacks are the same -1 and 0.
     */
    protected double parseLongitude(AlarmInfo alarm) {
        double longitude = -1;
        if (alarm.getLocation() != null) {
            String[] ll = alarm.getLocation().split(",");
            if (ll.length == 2) {
                double lat = 0;
                try {
                    lat = Double.parseDouble(ll[0]);
                } catch (NumberFormatException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                return lat;
            }
        }
        return longitude;
    }

    protected String getUserName(AlarmInfo alarm) {
        return alarm.getAlertUserRealname();
    }

    protected String getDistanceText(AlarmInfo alarm) {
        return "距您" + "xxx" + "米";
    }
}
