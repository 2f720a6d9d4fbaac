/*
 * Forwards touches on the map container to a custom info window view drawn above a marker.
 * setMapAndOffset and setMarkerAndView supply the map, the vertical offset, the marker and the
 * view. Until all are set and the marker's info window is shown, touches go only to the normal
 * children.
 */
package com.galmelor.ski.app.view.editandcapture.custominfowindow;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapWrapperLayout extends RelativeLayout {
	private GoogleMap map;
	private int yOffset;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before we can route the touch events
	 */
	public void setMapAndOffset(GoogleMap map, int offsetInPx) {
		this.map = map;
		this.yOffset = offsetInPx;
	}

	public void setMarkerAndView(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean touchOnInfoWindow = false;

		// Forward the touch to the info window view, shifted to where it is drawn above the marker
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			Point infoWindowPointOnScreen = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copyEvent = MotionEvent.obtain(event);
			// Moves the event into the info window's own coordinates, whose bottom centre sits
			// yOffset above the marker point. Example: a marker at (500, 800), a 200x100 window
			// and yOffset 20 give shifts of (-400, -680), so a touch at (450, 730) becomes (50,
			// 50).
			copyEvent.offsetLocation(
					-infoWindowPointOnScreen.x + infoWindow.getWidth() / 2,
					-infoWindowPointOnScreen.y + infoWindow.getHeight() + yOffset);

			touchOnInfoWindow = infoWindow.dispatchTouchEvent(copyEvent);
		}

		// If the info window consumed the touch, the map and other children never see it.
		return touchOnInfoWindow || super.dispatchTouchEvent(event);
	}
}
