package app.area3

import com.bumptech.glide.DrawableRequestBuilder

/**
 * useListener matches the flag of the same name in ImageLoader2.loadPicture and loadPlaceholder.
 */
interface FriendActionsListener {
  fun buildPictureRequest(url: String, useListener: Boolean): DrawableRequestBuilder<*>
  fun buildRequest(useListener: Boolean): DrawableRequestBuilder<*>
}
