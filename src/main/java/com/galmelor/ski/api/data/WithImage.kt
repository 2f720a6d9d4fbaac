package com.galmelor.ski.api.data

/**
 * imageUrl() may be null; check hasImage() before loading it.
 */
interface WithImage {
	fun hasImage(): Boolean
	fun imageUrl(): String?
}
