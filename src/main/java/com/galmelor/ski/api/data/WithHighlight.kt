/*
 * Single flag telling whether an implementer is marked as highlighted.
 */
package com.galmelor.ski.api.data

interface WithHighlight {
	fun isHighlighted(): Boolean
}
