/*
 * Optional capacity: capacity() may be null; hasCapacity() reports its presence.
 */
package com.galmelor.ski.api.data

interface WithCapacity {
	fun capacity(): Int?
	fun hasCapacity(): Boolean
}
