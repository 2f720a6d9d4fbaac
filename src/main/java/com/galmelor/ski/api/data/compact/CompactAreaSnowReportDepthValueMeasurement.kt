/*
 * Holds one depth value, zero by default, plus two optional Ints that stay null when absent.
 */
package com.galmelor.ski.api.data.compact

data class CompactAreaSnowReportDepthValueMeasurement(
    val value: Int = 0,
    val valNew: Int? = null,
    val alt: Int? = null,
)
