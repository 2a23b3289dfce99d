/*
 * Base for map marker layers. A subclass supplies the position, title, snippet and icon for each
 * entity, and this class turns the entity list into markers, tracks them by list index and shows,
 * hides or clears them together. refreshMarkers adds markers for the current list, setEntities
 * swaps the list and can reload at once, and clearMarkers takes the markers off the map. Each
 * marker carries a MarkerTag with its kind and list index, so a tapped marker can be traced back
 * through getEntity.
 */
package com.daltara.ejingwu.standard.map;

import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.MonitorBean;
import com.daltara.ejingwu.standard.bean.Police;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.bean.Site;
import com.daltara.ejingwu.standard.utils.LogUtils;

import java.util.List;

/**
 * 职责：地图marker添加类：用于添加地图上的点
 */

public abstract class MapMarkerManager<T extends MapEntity> {

  private AMap map;
  protected List<T> entities;
  /**
   * Markers are keyed by the entity's index in entities, so a key matches MarkerTag.index.
   */
  private SparseArray<Marker> markers = new SparseArray<Marker>();

  public MapMarkerManager(AMap aMap, List<T> maps) {
    map = aMap;
    entities = maps;
  }

  /**
   * 增加marker
   */
  public void refreshMarkers() {
    // This adds to whatever markers are already on the map, which is why reloadMarkers clears them
    // first.
    for (int i = 0; i < entities.size(); i++) {
      MapEntity entity = entities.get(i);
      double latitude = getLatitude((T) entity);
      double longitude = getLongitude((T) entity);
      // -1 from either getter means the subclass found no position.
      if (latitude != -1 && longitude != -1) {
        // 跳过接近 0 的坐标
        if ((!(latitude <= 0.1) || !(latitude >= -0.1))
                && (!(longitude <= 0.1) || !(longitude >= -0.1))) {
          Marker m = map.addMarker(buildMarkerOptions((T) entity, latitude, longitude));
          // The map's marker id is written back onto the entity.
          entity.setMarkerId(m.getId());
          // The kind comes from the entity's class; an entity of none of these classes gets a null
          // type in its tag.
          MarkerType type = null;
          if (entity instanceof Site) {
            type = MarkerType.STATION;
          } else if (entity instanceof Police) {
            type = MarkerType.POLICE;
          } else if (entity instanceof AlarmInfo) {
            type = MarkerType.ALARM;
          } else if (entity instanceof PoliceStation) {
            type = MarkerType.POLICESTATION;
          } else if (entity instanceof MonitorBean) {
            type = MarkerType.MONITOR;
          }
          m.setObject(new MarkerTag(type, i));
          // A skipped entity leaves a gap in the keys, because the key is the list index and not a
          // running count.
          markers.put(i, m);
          LogUtils.d("", "refresh-markers(type:" + type + "):the marker(" + i + ") is hited on map.");
        }
      }
    }
    if (markers.size() > 0) {
      markersVisible = true;
    }
  }

  private boolean refreshDeferred;

  /**
   * Replaces the list. With refreshImmediately the old markers are cleared and new ones are built
   * now; otherwise only refreshDeferred is set and the map is left as it is.
   */
  public synchronized void setEntities(List<T> entities, boolean refreshImmediately) {
    this.entities = null;
    this.entities = entities;
    if (refreshImmediately) {
      reloadMarkers();
    }
    refreshDeferred = !refreshImmediately;
  }

  /**
   * 在地图上删除旧的markers,添加新的markers
   */
  private void reloadMarkers() {
    clearMarkers();
    refreshMarkers();
  }

  /**
   * 清空所有marker
   */
  public void clearMarkers() {
    // Each marker is removed from the map and destroyed before the index is emptied.
    for (int i = 0; i < markers.size(); i++) {
      if (markers.valueAt(i) != null) {
        markers.valueAt(i).remove();
        markers.valueAt(i).destroy();
      }
    }
    LogUtils.d("", "refresh-markers:remove count is : " + markers.size());
    // markersVisible changes only when there was at least one marker.
    if (markers.size() > 0) {
      markersVisible = false;
      markers.clear();
    }
  }

  private boolean markersVisible;

  /**
   * 隐藏markers
   */
  public synchronized void hideMarkers() {
    for (int i = 0; i < markers.size(); i++) {
      markers.valueAt(i).setVisible(false);
    }
    if (markers.size() > 0) {
      markersVisible = false;
    }
  }

  /**
   * 有没有markers
   *
   * @return true 有 false 没有
   */
  public synchronized boolean hasMarkers() {
    return markers.size() > 0;
  }

  /**
   * 显示markers
   */
  public synchronized void showMarkers() {
    for (int i = 0; i < markers.size(); i++) {
      markers.valueAt(i).setVisible(true);
    }
    if (markers.size() > 0) {
      markersVisible = true;
    }
  }

  /**
   * 生成MarkOption
   *
   * @param entity entity
   * @return markOption
   */
  private MarkerOptions buildMarkerOptions(T entity, double latitude, double longitude) {
    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latitude, longitude))
            .title(getTitle(entity)).snippet(getSnippet(entity)).icon(getIcon(entity));
    return markerOption;
  }

  /**
   * 根据index获取到point
   *
   * @param index 数组索引
   * @return 点
   */
  public synchronized T getEntity(int index) {
    T map = null;
    // An index outside the list returns null; if the list has changed since the tags were made, an
    // old tag index can give null or a different entity.
    if (index >= 0 && index < entities.size()) {
      map = entities.get(index);
    }
    return map;
  }

  /**
   * 获取文本描述
   *
   * @return 文本描述
   */
  protected abstract String getSnippet(T entity);

  /**
   * 得到标题
   *
   * @return 标题
   */
  protected abstract String getTitle(T entity);

  /**
   * 得到经度
   *
   * @return 经度
   */
  protected abstract double getLongitude(T entity);


  /**
   * 得到纬度
   *
   * @return 纬度
   */
  protected abstract double getLatitude(T entity);

  /**
   * 得到marker图标
   *
   * @return 得到marker图标
   */
  protected abstract BitmapDescriptor getIcon(T entity);

  /*
   * marker的类别
   */
  public enum MarkerType {
    STATION, POLICE, SECURITYSTAFF, ALARM, CLINIC, RESTAURANT, SHOPPING, SOCEITYSTATION, TRAFFIC, SHOP, POLICESTATION,MONITOR
  }

  /**
   * marker tag的类别
   */
  public static class MarkerTag {

    public MarkerTag(MarkerType type, int index) {
      this.type = type;
      this.index = index;
    }

    public MarkerType type;
    public int index;
  }
}
