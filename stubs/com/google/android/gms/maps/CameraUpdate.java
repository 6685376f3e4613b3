// Stands in for the Google Maps SDK: a change of the camera; null parts keep the current value; zoom stays in 2..21.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target, Math.max(2f, Math.min(21f, zoom != null ? zoom : from.zoom)));
    }
}
