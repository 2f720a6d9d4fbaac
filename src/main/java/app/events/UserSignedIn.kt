/*
 * Carries a signed-in user's id and a picture URI that may be null.
 */
package app.events

data class UserSignedIn(
    val userId: String,
    val userPictureUri: String?
)
