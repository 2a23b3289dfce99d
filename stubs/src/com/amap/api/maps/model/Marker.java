// Stand-in for the AMap 3D map SDK's Marker (com.amap.api.maps): a point on the stand-in map,
// kept as state (position, icon, tag object, visibility, clickability, alpha, z order) for the map's
// hit test, its screen markers and its info window.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.ScaleAnimation;

public final class Marker {

    private static int topCount;

    private final AMap map;
    private final String id;
    private final MarkerOptions options;
    private Object object;
    private boolean visible = true, clickable = true, removed;
    private float alpha = 1f, zIndex;
    private int top;
    private ScaleAnimation animation;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = new MarkerOptions().position(options.getPosition()).title(options.getTitle())
                .snippet(options.getSnippet()).icon(options.getIcon());
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /** Draws this marker above the others of its z index. */
    public void setToTop() {
        top = ++topCount;
    }

    /** Order among markers of one z index: the later brought to the top, the higher. */
    public int getTopOrder() {
        return top;
    }

    public void setAnimation(ScaleAnimation animation) {
        this.animation = animation;
    }

    /** The stand-in map draws no animation. */
    public void startAnimation() {
    }

    public void showInfoWindow() {
        if (isVisible()) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        hideInfoWindow();
        removed = true;
    }

    public void destroy() {
        remove();
    }
}
