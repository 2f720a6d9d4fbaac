/*
 * Holds a nickname and a nullable picture URL, with no defaults.
 */
package com.galmelor.ski.app.remote.ro

data class UserRo(
    val nickname: String,
    val pictureUrl: String?,
)
