/*
 * Carries a user token for account deletion, with fromOs defaulting to 1.
 */
package com.galmelor.ski.app.remote.ro

data class DeleteAccountRo(
    val userToken: String,
    val fromOs: Int = 1
)
