/*
 * Adds an optional link to Entity; implementers may leave it null.
 */
package com.galmelor.ski.api.data

interface EntityLink : Entity {
    val link: String?
}
