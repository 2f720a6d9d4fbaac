/*
 * Implements EntityLink with overridden id, name and nullable link; every field has a default, so
 * Link() builds an empty instance.
 */
package com.galmelor.ski.api.data

import annotations.ApiModel

@ApiModel
data class Link(
    override val id: String = "",
    override val name: String = "",
    val desc: String = "",
    val type: String = "",
    val ct: Long = 0,
    val ut: Long = 0,
    val cby: String = "",
    val uby: String = "",
    override val link: String? = null
) : EntityLink
