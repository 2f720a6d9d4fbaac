/*
 * Major/minor version pair; defaults give an unknown version 0.0.
 */
package com.galmelor.ski.api.data

data class Version(val isVersionKnown: Boolean = false, val majorVersion: Int = 0, val minorVersion: Int = 0)
