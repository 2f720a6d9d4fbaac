package com.galmelor.ski.api.data

/**
 * brand() is non-null; hasBrand() reports whether a brand is present.
 */
interface WithBrand {
    fun hasBrand(): Boolean
    fun brand(): String
}
