// Stand-in for the AMap 3D map SDK (a renderer, not served): the map's control switches, only kept (no controls are drawn).
package com.amap.api.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
