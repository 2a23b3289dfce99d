// Stand-in for the AMap 3D map SDK's ScaleAnimation (com.amap.api.maps): a marker's grow effect,
// which the stand-in map does not draw.
package com.amap.api.maps.model.animation;

public class ScaleAnimation {

    private final float fromX, toX, fromY, toY;
    private long duration;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
