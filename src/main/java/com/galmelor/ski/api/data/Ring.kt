package com.galmelor.ski.api.data

import a7.d_2

/**
 * Defaults to no points; the list keeps the order given.
 */
@d_2
public data class Ring(val points: List<LatLon> = emptyList())
