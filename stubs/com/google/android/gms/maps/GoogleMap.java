// Stands in for the Google Maps SDK: the camera, markers and listeners of one MapView.
// moveCamera applies at once; an animation ends on the next main-looper turn (camera set, then the idle
// listener and the callback run), and a newer change cancels it.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    int background = 0xFFE8E4DA;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;
    private Runnable pendingIdle;
    private CancelableCallback pendingCallback;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition end = update.applyTo(camera);
        if (pendingIdle != null) {
            handler.removeCallbacks(pendingIdle);
            if (pendingCallback != null) pendingCallback.onCancel();
        }
        pendingCallback = callback;
        pendingIdle = () -> {
            pendingIdle = null;
            pendingCallback = null;
            camera = end;
            view.invalidate();
            if (idleListener != null) idleListener.onCameraIdle();
            if (callback != null) callback.onFinish();
        };
        handler.post(pendingIdle);
    }

    /**
     * Returns true even for styles the SDK would fail to parse and return false for; only the
     * first #rrggbb colour is used, as the background.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        Matcher color = Pattern.compile("#[0-9a-fA-F]{6}").matcher(style == null ? "" : style.toString());
        background = color.find() ? Color.parseColor(color.group()) : 0xFFE8E4DA;
        view.invalidate();
        return true;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only stores the flag; the SDK throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            view.invalidate();
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** A tap at view pixel (x, y) clicks the nearest marker within radius px. */
    boolean tap(float x, float y, float radius) {
        Projection projection = getProjection();
        Marker nearest = null;
        double best = radius * radius;
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double d = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
            if (d <= best) {
                best = d;
                nearest = marker;
            }
        }
        // A listener returning false ends it here, whereas the SDK then centres the camera on the
        // marker and opens its info window.
        return nearest != null && markerClickListener != null && markerClickListener.onMarkerClick(nearest);
    }
}
