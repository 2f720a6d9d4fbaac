/*
 * Holds one location sample. Lombok @Data generates getters, setters, equals, hashCode and
 * toString.
 */
package com.galmelor.ski.app.remote.ro;

import lombok.Builder;
import lombok.Data;

@Data
public class DetailedPositionUpdateRo {
    private double lat;
    private double lon;
    private float accuracy;
    private long timeMillis;
    private double altitude;
    private float speed;
    private float bearing;

    /**
     * Lombok builds a builder class named DetailedPositionUpdateRoBuilder over this constructor,
     * so any field left unset becomes zero.
     */
    @Builder(builderClassName = "DetailedPositionUpdateRoBuilder")
    public DetailedPositionUpdateRo(double lat, double lon, float accuracy, long timeMillis, double altitude, float speed, float bearing) {
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.bearing = bearing;
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;
        this.timeMillis = timeMillis;
    }
}
