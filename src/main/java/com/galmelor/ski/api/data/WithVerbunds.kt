package com.galmelor.ski.api.data

/**
 * verbunds() returns a non-null List, which can still be empty.
 */
interface WithVerbunds {
	fun isMember(): Boolean
	fun verbunds(): List<String>
}
