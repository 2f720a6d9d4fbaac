/*
 * Declares the smallest shared contract: a string id and a name.
 */
package com.galmelor.ski.api.data

interface Entity {
    val id: String
    val name: String
}
