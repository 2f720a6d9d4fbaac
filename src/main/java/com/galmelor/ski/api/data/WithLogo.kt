package com.galmelor.ski.api.data

/**
 * logo() may be null; hasLogo() reports whether a logo is present.
 */
interface WithLogo {
	fun hasLogo(): Boolean
	fun logo(): String?
}
