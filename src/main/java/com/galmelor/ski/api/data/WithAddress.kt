package com.galmelor.ski.api.data

/**
 * Getters return non-null String; hasAddress() is the separate presence check.
 */
interface WithAddress {
	fun hasAddress(): Boolean
	fun address(): String
	fun townWithZip(): String
}
