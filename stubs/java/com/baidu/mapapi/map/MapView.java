// Stand-in for the Baidu map SDK, which no reachable registry serves: a plain map whose one
// child, the map canvas, draws a grid, the markers and the my-location dot around the current
// centre; a drag pans the map (or moves a draggable marker, telling the drag listener), a tap
// reports the marker or the point under the finger. It has no zoom buttons and no scale bar,
// which both of the app's maps hide.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends ViewGroup {
    private static final double METRES_PER_DEGREE = 111320;

    private final MapCanvas mapCanvas;
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapCanvas = new MapCanvas(context);
        map = new BaiduMap(mapCanvas);
        addView(mapCanvas);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    // The stand-in draws only when invalidated and holds nothing to release, so the lifecycle
    // calls have nothing to do.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mapCanvas.layout(0, 0, r - l, b - t);
    }

    private class MapCanvas extends View {
        private final float density = getResources().getDisplayMetrics().density;
        private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float downX, downY, lastX, lastY;
        private boolean moved;
        private Marker touched;

        MapCanvas(Context context) {
            super(context);
        }

        private double ppd() {
            return map.getProjection().ppd();
        }

        private double cos() {
            return map.getProjection().cos();
        }

        private float screenX(LatLng p) {
            return map.getProjection().x(p);
        }

        private float screenY(LatLng p) {
            return map.getProjection().y(p);
        }

        private LatLng latLngAt(float x, float y) {
            return map.getProjection().at(x, y);
        }

        // Markers in drawing order: by zIndex, then in the order they were added.
        private List<Marker> sortedMarkers() {
            List<Marker> list = new ArrayList<Marker>(map.markers);
            Collections.sort(list, new Comparator<Marker>() {
                @Override
                public int compare(Marker a, Marker b) {
                    return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
                }
            });
            return list;
        }

        // The topmost marker whose icon (anchored at its bottom centre) is under x, y.
        private Marker markerAt(float x, float y) {
            List<Marker> list = sortedMarkers();
            for (int i = list.size() - 1; i >= 0; i--) {
                Marker m = list.get(i);
                Bitmap icon = m.icon.bitmap;
                float mx = screenX(m.position), my = screenY(m.position);
                if (Math.abs(x - mx) <= icon.getWidth() / 2 && y <= my && y >= my - icon.getHeight()) {
                    return m;
                }
            }
            return null;
        }

        /**
         * The real SDK draws map tiles, but this stub paints a flat background with a grid
         * instead.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFF2EFE9);
            // Grid lines every 64 dp, fixed to the ground so that panning shows.
            paint.setColor(0xFFDDD8CC);
            paint.setStrokeWidth(density);
            float step = 64 * density;
            float offX = (float) (-(map.center.longitude * ppd() - getWidth() / 2) % step);
            float offY = (float) ((map.center.latitude * ppd() / cos() + getHeight() / 2) % step);
            for (float x = offX < 0 ? offX + step : offX; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (float y = offY < 0 ? offY + step : offY; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            for (Marker m : sortedMarkers()) {
                Bitmap icon = m.icon.bitmap;
                canvas.drawBitmap(icon, screenX(m.position) - icon.getWidth() / 2,
                        screenY(m.position) - icon.getHeight(), null);
            }
            MyLocationData loc = map.locationData;
            if (map.locationEnabled && loc != null) {
                LatLng p = new LatLng(loc.latitude, loc.longitude);
                float x = screenX(p), y = screenY(p);
                paint.setColor(0x332196F3);
                canvas.drawCircle(x, y, (float) (loc.accuracy / METRES_PER_DEGREE * ppd() / cos()), paint);
                paint.setColor(0xFF2196F3);
                canvas.drawCircle(x, y, 6 * density, paint);
                MyLocationConfiguration config = map.locationConfig;
                if (config != null && config.enableDirection) {
                    double a = Math.toRadians(loc.direction);
                    paint.setStrokeWidth(3 * density);
                    canvas.drawLine(x, y, x + (float) (16 * density * Math.sin(a)), y - (float) (16 * density * Math.cos(a)), paint);
                }
            }
        }

        /**
         * This stub handles one finger only, with no pinch or double-tap zoom as in the real SDK.
         * Here the zoom changes only through animateMapStatus.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = lastY = y;
                    moved = false;
                    touched = markerAt(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        break;
                    }
                    boolean started = !moved;
                    moved = true;
                    if (touched != null && touched.draggable) {
                        touched.position = latLngAt(x, y);
                        if (map.markerDragListener != null) {
                            if (started) {
                                map.markerDragListener.onMarkerDragStart(touched);
                            }
                            map.markerDragListener.onMarkerDrag(touched);
                        }
                    } else {
                        map.center = latLngAt(getWidth() / 2 - (x - lastX), getHeight() / 2 - (y - lastY));
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        if (touched != null && touched.draggable && map.markerDragListener != null) {
                            map.markerDragListener.onMarkerDragEnd(touched);
                        }
                        break;
                    }
                    if (touched != null) {
                        if (map.markerClickListener != null) {
                            map.markerClickListener.onMarkerClick(touched);
                        }
                    } else if (map.mapClickListener != null) {
                        map.mapClickListener.onMapClick(latLngAt(x, y));
                    }
                    break;
            }
            return true;
        }
    }
}
