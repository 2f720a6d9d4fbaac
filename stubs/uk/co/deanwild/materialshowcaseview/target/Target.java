/*
 * Stand-in for MaterialShowcaseView (not served here): what a hint points at, in window
 * coordinates: its centre point and its bounds.
 */
package uk.co.deanwild.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

public interface Target {
    Point getPoint();

    Rect getBounds();
}
