/*
 * Single flag telling whether an implementer has details to show.
 */
package com.galmelor.ski.api.data

interface WithExtraContent {
	fun hasDetails(): Boolean
}
