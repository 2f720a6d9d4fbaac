/*
 * Groups a list of position samples with the user id, recording date and area id they belong to.
 * Lombok adds accessors, equality and toString.
 */
package com.galmelor.ski.app.remote.ro;

import java.util.List;

import lombok.Data;

@Data
public class DetailedPositionsUpdateRo {
    private String userId;
    private String recordingDateIso;
    private String areaId;
    private List<DetailedPositionUpdateRo> positions;

    public DetailedPositionsUpdateRo(String userId, String recordingDateIso, String areaId, List<DetailedPositionUpdateRo> positions) {
        this.userId = userId;
        this.recordingDateIso = recordingDateIso;
        this.areaId = areaId;
        // Keeps the caller's list reference rather than a copy.
        this.positions = positions;
    }
}
