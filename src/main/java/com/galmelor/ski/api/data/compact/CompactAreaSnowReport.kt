/*
 * Snow report for one area, with measurements at several levels and two optional Long fields that
 * stay null until set.
 */
package com.galmelor.ski.api.data.compact

data class CompactAreaSnowReport(
    val id: String = "",
    val mountainName: String = "",
    val mountain: CompactAreaSnowReportDepthValueMeasurement = CompactAreaSnowReportDepthValueMeasurement(),
    val middle: CompactAreaSnowReportDepthValueMeasurement? = null,
    val valley: CompactAreaSnowReportDepthValueMeasurement = CompactAreaSnowReportDepthValueMeasurement(),
    val lastUpdated: Long? = null,
    val lastSnowedDate: Long? = null,
)
