/*
 * Holds a line as a list of LatLon points, empty by default.
 */
package com.galmelor.ski.api.data

import annotations.ApiModel

@ApiModel
data class Line(val points: List<LatLon> = listOf())
