/*
 * Name resolved for a given language; the result is never null.
 */
package com.galmelor.ski.api.data

interface WithName {
	fun name(language: String): String
}
