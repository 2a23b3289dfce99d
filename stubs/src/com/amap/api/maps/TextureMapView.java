// Stand-in for the AMap 3D map SDK's TextureMapView (com.amap.api.maps), whose renderer is a native
// library that can't load on a JVM: a view holding the stand-in AMap (see AMap and BaseMapView).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends BaseMapView {

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
