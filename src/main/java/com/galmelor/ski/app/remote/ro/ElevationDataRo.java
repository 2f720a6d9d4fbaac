/*
 * Holds a grid of elevation values in metres with its width and height; Lombok generates
 * accessors, builder and constructors.
 */
package com.galmelor.ski.app.remote.ro;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ElevationDataRo {
    private int width;
    private int height;
    private int[] metres;
}
