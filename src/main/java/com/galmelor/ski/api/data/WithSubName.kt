/*
 * Optional per-language sub-name; subName() may be null, so check hasSubName().
 */
package com.galmelor.ski.api.data

interface WithSubName {
	fun hasSubName(): Boolean
	fun subName(language: String): String?
}
