/*
 * Holds the user's master sharing flag, which is off unless it is set.
 */
package com.galmelor.ski.app.remote.ro

class UserOptions(
    val masterSharing: Boolean = false,
)
