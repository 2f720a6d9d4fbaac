/*
 * Webcam point of interest with localized names and descriptions, a preview URL and a main URL.
 */
package com.galmelor.ski.api.data

/**
 * link defaults to previewUrl, else url.
 */
data class Webcam(
	override val id: String = "",
	override val name: String = "",
	val names: Map<String, String> = mapOf(),
	val desc: String? = null,
	val descs: Map<String, String>? = null,
	val previewUrl: String? = null,
	val url: String = "",
	override val lon: Double = -1.0,
	override val lat: Double = -1.0,
	val alt: Int? = null,
	override val link: String? = previewUrl ?: url,
	override val sa: Int? = null,
	override val cby: String = "",
	override val uby: String = "",
	override val ct: Long = 0,
	override val ut: Long = 0,
) : Poi, EntityLink {

	fun hasPreviewUrl(): Boolean = !previewUrl.isNullOrEmpty()

	fun hasUrl(): Boolean = url.isNotEmpty()

	/**
	 * Returns an empty previewUrl unchanged; only null falls back to url.
	 */
	fun previewUrl(): String = previewUrl ?: url

	fun url(): String = url
}
