/*
 * Stand-in for Google Maps' map fragment (Play services, not served here): its view is a plain
 * map-coloured area that draws nothing and passes touches to its GoogleMap (see GoogleMap), and
 * getMapAsync calls back with that map on the main thread after the caller returns, as Maps does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Keeps one GoogleMap, which onCreateView links to each new touch view.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map);
        map.view = view;
        return view;
    }

    /**
     * Posts even before onCreateView has run; Google Maps calls back only once the map is ready to
     * use.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private static final class MapView extends FrameLayout {
        private final GoogleMap map;
        private final GestureDetector gestures;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(0xffe5e3df);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override public boolean onSingleTapUp(MotionEvent e) {
                    map.tap(e.getX(), e.getY());
                    return true;
                }

                @Override public void onLongPress(MotionEvent e) {
                    map.longPress(e.getX(), e.getY());
                }

                @Override public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                    map.pan(dx, dy);
                    return true;
                }
            });
        }

        /**
         * Sends no pinch or double-tap zoom to the map, unlike Google Maps.
         */
        @Override public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE && map.isDragging()) {
                map.dragTo(event.getX(), event.getY());
            } else {
                gestures.onTouchEvent(event);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                map.release();
            }
            return true;
        }
    }
}
