/*
 * Carries a warning code and its message as two required strings.
 */
package com.galmelor.ski.app.remote.ro

data class WarningRo(
    val warningCode: String,
    val warningMessage: String,
)
