// Stand-in for the AMap 3D map SDK (a renderer, not served): a marker on the map; remove() takes it off the map that holds it.
package com.amap.api.maps.model;

public final class Marker {

    /** What the map does when a marker is removed; set by the map that made it. */
    public interface Owner {
        void removeMarker(Marker marker);
    }

    private final Owner owner;
    private final MarkerOptions options;
    private Object object;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void hideInfoWindow() {
        // no info windows are drawn
    }

    public void remove() {
        owner.removeMarker(this);
    }
}
