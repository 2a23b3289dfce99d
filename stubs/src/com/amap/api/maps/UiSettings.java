// Stand-in for the AMap 3D map SDK's UiSettings (com.amap.api.maps). The stand-in map draws no
// controls; the setting is kept.
package com.amap.api.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
