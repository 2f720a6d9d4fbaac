package app.area3

import h1.c_2

/**
 * useListener matches the flag of the same name in ImageLoader2.loadPicture and loadPlaceholder.
 */
interface FriendActionsListener {
  fun buildPictureRequest(url: String, useListener: Boolean): c_2<*>
  fun buildRequest(useListener: Boolean): c_2<*>
}
