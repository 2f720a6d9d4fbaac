package com.galmelor.ski.api.data

/**
 * brand() may be null; hasBrand() reports whether a brand is present.
 */
interface WithBrand {
    fun hasBrand(): Boolean
    fun brand(): String?
}
