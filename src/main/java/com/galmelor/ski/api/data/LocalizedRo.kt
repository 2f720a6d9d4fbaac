/*
 * Bundles English display strings as defaults, so callers can replace a few of them through named
 * arguments or copy() and keep the rest.
 */
package com.galmelor.ski.api.data

/**
 * Lift labels take LiftType names in lowercase, as HIGHGONDOLA becomes highgondola, while
 * material's text reads magic carpet.
 */
data class LocalizedRo(
    val loading: String = "Loading area...",
    val justNow: String = "Just now",
    val ago: String = "ago",
    val hour: String = "hour",
    val minute: String = "minute",
    val second: String = "second",
    val bookNowOnline: String = "book online now",
    val details: String = "details",
    val poweredBy: String = "powered by",
    val moreThan9POIs: String = "",
    val gondola: String = "gondola",
    val chair: String = "chair",
    val highgondola: String = "high gondola",
    val train: String = "train",
    val material: String = "magic carpet",
    val drag: String = "drag",
    val hybrid: String = "hybrid",
    val zip: String = "zip line",
    val unknown: String = "unknown",
    val forPrep: String = "for",
    val people: String = "ppx",
    val myself: String = "myself",
    val situatedAt: String = "situated at"
)
