/*
 * Wraps a list of diary objects in a single holder with Lombok accessors.
 */
package com.galmelor.ski.app.remote.ro;

import java.util.List;

import lombok.Data;

@Data
public class DiariesRo {
    private List<DiaryRo> diaries;

    public DiariesRo(List<DiaryRo> diaries) {
        this.diaries = diaries;
    }
}
