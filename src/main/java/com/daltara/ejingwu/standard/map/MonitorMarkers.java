/*
 * Puts monitoring points on the map. The base marker manager calls the overrides here for each
 * entry; they cast it to MonitorBean, give every point the same icon and a fixed snippet, and read
 * the position from a "longitude,latitude" string.
 */
package com.daltara.ejingwu.standard.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.MonitorBean;

import java.util.List;

/**
 * 职责： 监控点的显示
 */
public class MonitorMarkers extends MapMarkerManager {
  private Context context;

  public MonitorMarkers(AMap amap, List<MonitorBean> markers, Context context) {
    super(amap, markers);
    this.context = context;
  }

  @Override
  public BitmapDescriptor getIcon(MapEntity monitorBean) {
    return getMonitorIcon((MonitorBean) monitorBean);
  }

  @Override
  protected double getLatitude(MapEntity monitorBean) {
    return parseLatitude((MonitorBean) monitorBean);
  }

  @Override
  protected double getLongitude(MapEntity monitorBean) {
    return parseLongitude((MonitorBean) monitorBean);
  }

  @Override
  protected String getTitle(MapEntity monitorBean) {
    return getMonitorName((MonitorBean) monitorBean);
  }

  @Override
  protected String getSnippet(MapEntity monitorBean) {
    return getNoLocationText((MonitorBean) monitorBean);
  }

  public BitmapDescriptor getMonitorIcon(MonitorBean monitorBean) {
    return BitmapDescriptorFactory.fromResource(R.drawable.map_monitor_pavilion_icon);

  }

  /**
   * Returns the second comma-separated field as the latitude, or -1 when the location is null or
   * does not split into exactly two fields. Unlike AlarmMarkers, a field that is not a number is
   * not caught here: Double.valueOf throws NumberFormatException up through refreshMarkers.
   */
  protected double parseLatitude(MonitorBean monitorBean) {
    double latitude = -1;
    if (monitorBean.getLocation() != null) {
      String[] ll = monitorBean.getLocation().split(",");
      if (ll.length == 2) {
        double lat = 0;
        lat = Double.valueOf(ll[1]);
        return lat;
      }
    }
    return latitude;
  }

  /**
   * Uses the same split but reads the first field as the longitude, so "116.30,40.04" gives
   * 116.30; it has the same -1 fallback and the same uncaught parse error.
   */
  protected double parseLongitude(MonitorBean monitorBean) {
    double longitude = -1;
    if (monitorBean.getLocation() != null) {
      String[] ll = monitorBean.getLocation().split(",");
      if (ll.length == 2) {
        double lon = 0;
        lon = Double.valueOf(ll[0]);
        return lon;
      }
    }
    return longitude;
  }

  protected String getMonitorName(MonitorBean monitorBean) {
    return monitorBean.getName();
  }

  /**
   * The text is fixed and does not depend on the entity.
   */
  protected String getNoLocationText(MonitorBean weixin) {
    return "暂无位置信息";
  }
}
