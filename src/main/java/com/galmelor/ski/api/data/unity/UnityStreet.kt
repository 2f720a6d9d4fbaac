/*
 * Holds a street under spelled-out field names, built from a Street by the companion's from, which
 * maps each field across one to one.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.Street

data class UnityStreet(
    val id: String = "",
    val name: String = "",
    val shortName: String = "",
    val type: String = "",
    val category: String = "",
    val points: String = "",
    val createdTime: Long = 0L,
    val updatedTime: Long = 0L,
    val createdBy: String = "",
    val updatedBy: String = ""
) {
    companion object {
        fun from(street: Street): UnityStreet {
            // typ may be null, and a null becomes an empty string, so type is never null here.
            return UnityStreet(
                id = street.id,
                name = street.name,
                shortName = street.sname,
                type = street.typ ?: "",
                category = street.cat,
                points = street.pts,
                createdTime = street.ct,
                updatedTime = street.ut,
                createdBy = street.cby,
                updatedBy = street.uby
            )
        }
    }
}
