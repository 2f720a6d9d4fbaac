/*
 * Holds one diary summary: user and area identifiers, speed, down-duration, vertical and distance
 * totals, recording dates, position count and timestamps. It can be built empty through the
 * no-args constructor or field by field through the Lombok builder.
 */
package com.galmelor.ski.app.remote.ro;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class DiaryRo {

    private String userId;
    private String areaId;
    private String areaName;
    /**
     * These numeric totals use boxed types, so they can be null when a value is absent.
     */
    private Double maxSpeed;
    private Long durationDown;
    private Double verticalHeightUp;
    private Double verticalHeightDown;
    private Double distanceUp;
    private Double distanceDown;
    private String dateOfRecording;
    private String start;
    private String end;
    /**
     * The count and the two timestamps are primitives, so they become 0 instead of null when left
     * unset.
     */
    private int positionCount;
    private long createdAt;
    private long lastUpdatedAt;


    /**
     * Builder fields that are never set reach this constructor as null for boxed types and as 0
     * for primitives.
     */
    @Builder
    public DiaryRo(String userId, String areaId, String areaName, Double maxSpeed, Long durationDown, Double verticalHeightUp, Double verticalHeightDown, Double distanceUp, Double distanceDown, String dateOfRecording, String start, String end, int positionCount, long createdAt, long lastUpdatedAt) {
        this.userId = userId;
        this.areaId = areaId;
        this.areaName = areaName;
        this.maxSpeed = maxSpeed;
        this.durationDown = durationDown;
        this.verticalHeightUp = verticalHeightUp;
        this.verticalHeightDown = verticalHeightDown;
        this.distanceUp = distanceUp;
        this.distanceDown = distanceDown;
        this.dateOfRecording = dateOfRecording;
        this.start = start;
        this.end = end;
        this.positionCount = positionCount;
        this.createdAt = createdAt;
        this.lastUpdatedAt = lastUpdatedAt;
    }
}
