/*
 * Stand-in for Google Maps (Play services, not served here): a line on the map, kept as state;
 * the map says how it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final Consumer<Polyline> remover;

    public Polyline(PolylineOptions options, Consumer<Polyline> remover) {
        points = Collections.unmodifiableList(new ArrayList<>(options.points));
        color = options.color;
        this.remover = remover;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        remover.accept(this);
    }
}
