// Stand-in for the AMap 3D map SDK (a renderer, not served): a plain View that draws the map's lines, and each marker
// as a small solid dot, placed around the camera target (Web Mercator, 256 px tiles at zoom 0). A tap near
// a marker goes to the map's marker click listener. No tiles, no gestures.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends View {

    private static final int BACKGROUND = Color.rgb(232, 238, 226);
    private static final int MARKER = Color.rgb(230, 60, 50);

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here; the real MapView needs them forwarded from the host
     * activity or fragment.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Where a point falls in this view, in pixels, for the map's current camera. */
    public PointF toScreen(LatLng p) {
        LatLng target = map.getCameraPosition().target;
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
        float x = (float) ((p.longitude - target.longitude) / 360.0 * scale + getWidth() / 2f);
        float y = (float) ((mercator(target.latitude) - mercator(p.latitude)) / (2 * Math.PI) * scale
                + getHeight() / 2f);
        return new PointF(x, y);
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : map.getPolylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                PointF a = toScreen(points.get(i - 1));
                PointF b = toScreen(points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MARKER);
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            PointF pt = toScreen(marker.getPosition());
            canvas.drawCircle(pt.x, pt.y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        AMap.OnMarkerClickListener listener = map.getOnMarkerClickListener();
        float reach = 24 * getResources().getDisplayMetrics().density;
        Marker nearest = null;
        double best = reach;
        for (Marker marker : map.getMarkers()) {
            PointF pt = toScreen(marker.getPosition());
            double d = Math.hypot(pt.x - event.getX(), pt.y - event.getY());
            if (d <= best) {
                best = d;
                nearest = marker;
            }
        }
        if (nearest != null && listener != null) {
            listener.onMarkerClick(nearest);
            return true;
        }
        return performClick();
    }
}
