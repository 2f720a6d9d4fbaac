/*
 * Maps any string id to one of a fixed list of 27 image URLs, so the same id always gets the same
 * picture. pictureFor hashes the id, reduces the hash modulo the list size and indexes the list.
 * The only state is this immutable list, so calls need no particular order.
 */
package app.data

import kotlin.math.abs

/**
 * Static image URLs. Each id is deterministically mapped to one of them by its
 * hash code modulo the number of picture URLs.
 */
object AreaPictures {

    /**
     * An id resolves to a position in this list, so inserting, removing or reordering entries
     * changes the picture for most ids. The list must stay non-empty, because the modulo in
     * pictureFor would then divide by zero and throw ArithmeticException.
     */
    private val PICTURE_URLS = listOf(
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F1.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F10.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F11.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F12.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F13.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F14.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F15.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F16.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F17.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F18.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F19.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F2.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F20.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F21.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F22.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F23.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F24.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F25.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F26.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F27.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F3.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F4.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F5.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F6.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F7.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F8.jpg?alt=media&token=DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/generalAreaPics%2F9.jpg?alt=media&token=DOWNLOAD_TOKEN"
    )

    /** Returns the deterministic picture URL slot for [id]. */
    fun pictureFor(id: String): String {
        // abs after the remainder keeps the index non-negative even for Int.MIN_VALUE hashes
        val hash = abs(id.hashCode() % PICTURE_URLS.size)
        // String.hashCode depends only on the characters, so an id maps to the same index on every
        // run, and the index is always in 0..26. For example, "a" hashes to 97, and 97 % 27 = 16,
        // which picks the seventeenth entry. A hash of -30 gives -30 % 27 = -3, since Kotlin's
        // remainder keeps the sign of the dividend, and abs turns that into index 3.
        return PICTURE_URLS[hash]
    }
}
