/*
 * Optional altitude: altitude() may be null, so check hasAltitude() first.
 */
package com.galmelor.ski.api.data

interface WithAltitude {
	fun hasAltitude(): Boolean
	fun altitude(): Int?
}
