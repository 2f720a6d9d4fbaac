/*
 * Compact polygon holding one o string and a list of i strings.
 */
package com.galmelor.ski.api.data.compact

import annotations.ApiModel

@ApiModel
data class CompactPolygon(
    val o: String = "",
    val i: List<String> = listOf(),
)
