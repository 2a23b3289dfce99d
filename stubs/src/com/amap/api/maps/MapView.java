// Stand-in for the AMap 3D map SDK's MapView (com.amap.api.maps), whose renderer is a native
// library that can't load on a JVM: a view holding the stand-in AMap (see AMap and BaseMapView).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends BaseMapView {

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
