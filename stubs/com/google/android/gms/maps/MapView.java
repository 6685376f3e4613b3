// Stands in for the Google Maps SDK: a view that draws its GoogleMap's markers on a plain background
// and clicks the marker under a tap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.handler.post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's MapView must have each one forwarded
     * from its host to load and show the map.
     */
    public void onCreate(Bundle state) {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.background);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            String title = marker.getTitle();
            paint.setColor(0xFFD81B60);
            canvas.drawCircle(p.x, p.y, (title == null ? 8 : 16) * density, paint);
            if (title != null) {
                paint.setColor(0xFFFFFFFF);
                canvas.drawText(title, p.x, p.y + 4 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) map.tap(e.getX(), e.getY(), 24 * density);
        return true;
    }
}
