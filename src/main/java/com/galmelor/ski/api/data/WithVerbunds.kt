package com.galmelor.ski.api.data

/**
 * verbunds() returns null without the key; the List can still be empty.
 */
interface WithVerbunds {
	fun isMember(): Boolean
	fun verbunds(): List<String>?
}
