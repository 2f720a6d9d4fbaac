/*
 * Holds a ring's ordered points; the empty default allows argument-free database mapping.
 */
package com.galmelor.ski.api.data

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
public data class Ring(val points: List<LatLon> = emptyList())
