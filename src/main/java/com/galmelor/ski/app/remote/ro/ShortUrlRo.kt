/*
 * A short link returned with its preview link and a list of warnings.
 */
package com.galmelor.ski.app.remote.ro

data class ShortUrlRo(
    val shortLink: String,
    val warnings: List<WarningRo>,
    val previewLink: String,
)
