package com.galmelor.ski.api.data

/**
 * imageUrl() is non-null; check hasImage() before loading it.
 */
interface WithImage {
	fun hasImage(): Boolean
	fun imageUrl(): String
}
