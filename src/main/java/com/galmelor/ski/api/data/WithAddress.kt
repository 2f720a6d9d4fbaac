package com.galmelor.ski.api.data

/**
 * Getters may return null; hasAddress() is the separate presence check.
 */
interface WithAddress {
	fun hasAddress(): Boolean
	fun address(): String?
	fun townWithZip(): String?
}
