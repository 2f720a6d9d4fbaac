package com.galmelor.ski.api.data

/**
 * Each contact channel pairs a presence check with a getter that may return null.
 */
interface WithContacts {
	fun hasEmail(): Boolean
	fun email(): String?
	fun hasPhone(): Boolean
	fun phone(): String?
	fun hasLink(): Boolean
	fun link(): String?
}
