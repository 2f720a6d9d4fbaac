/*
 * Enumerates lift kinds, with UNKNOWN as one of the values.
 */
package com.galmelor.ski.api.data

enum class LiftType {
  GONDOLA,
  COMBINATION,
  CHAIR,
  DRAG,
  TRAIN,
  HIGHGONDOLA,
  ZIP,
  MATERIAL,
  UNKNOWN,
  HYBRID,
}
