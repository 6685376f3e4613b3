// Stands in for the Google Maps SDK: told when MapView's GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
