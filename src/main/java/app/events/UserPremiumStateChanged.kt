/*
 * Reports the user's premium state as a single flag.
 */
package app.events

data class UserPremiumStateChanged(
    val isPremium: Boolean
)
