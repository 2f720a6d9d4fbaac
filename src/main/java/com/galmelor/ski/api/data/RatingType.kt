/*
 * Three rating kinds, EU, NA and JP, as bare constants without fields or behavior.
 */
package com.galmelor.ski.api.data

enum class RatingType{EU, NA, JP}
