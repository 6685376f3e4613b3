// Stands in for the Google Maps SDK: a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Position and title are fixed here; the SDK's Marker can change both.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final Consumer<Marker> remover;
    private Object tag;

    public Marker(MarkerOptions options, Consumer<Marker> remover) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        remover.accept(this);
    }
}
