/*
 * Carries a feedback type, detail text and email, with fromOs defaulting to 1.
 */
package com.galmelor.ski.app.remote.ro

data class FeedbackRo(
    val feedbackType: Int,
    val detail: String,
    val email: String,
    val fromOs: Int = 1
)
