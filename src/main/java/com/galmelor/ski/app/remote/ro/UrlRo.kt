/*
 * Holds a long dynamic link string together with a suffix that defaults to SuffixRo().
 */
package com.galmelor.ski.app.remote.ro

data class UrlRo (
    val longDynamicLink: String,
    val suffix: SuffixRo = SuffixRo(),
)
