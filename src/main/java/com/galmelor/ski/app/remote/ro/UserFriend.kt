/*
 * Describes one friend: a nick, an optional picture URL, a sharing flag that is on by default, and
 * an added value.
 */
package com.galmelor.ski.app.remote.ro

class UserFriend (
    val nick: String = "",
    val pictureUrl:String? = null,
    val sharing: Boolean = true,
    val added: Long = 0,
)
