package app.area3

import com.bumptech.glide.DrawableRequestBuilder

/**
 * greyedOut matches the flag of the same name in FriendPictureLoader.loadPicture and loadPlaceholder.
 */
interface FriendPictureProvider {
  fun buildPictureRequest(url: String, greyedOut: Boolean): DrawableRequestBuilder<*>
  fun buildPlaceholderRequest(greyedOut: Boolean): DrawableRequestBuilder<*>
}
