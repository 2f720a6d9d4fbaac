package com.galmelor.ski.api.data

import annotations.DataModel

/**
 * Every property has a default, so an Image can be built with no arguments; the three map fields
 * default to null rather than empty.
 */
@DataModel
data class Image(override val id: String = "",
                 override val name: String = "",
                 val names: Map<String, String>? = null,
                 val desc: String = "",
                 val descs: Map<String, String>? = null,
                 val path: String = "",
                 val copyright: String = "",
                 val copyrights: Map<String, String>? = null,
                 val orientation: String = "Landscape",
                 val aspect: String = "",
                 val ct: Long = 0L,
                 val ut: Long = 0L,
                 val cby: String = "",
                 val uby: String = "") : Entity
