/*
 * Holds one option string, which defaults to "UNGUESSABLE" when none is given.
 */
package com.galmelor.ski.app.remote.ro

data class SuffixRo(val option: String = "UNGUESSABLE")
