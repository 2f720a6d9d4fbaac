package app.area3

import android.app.Activity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import h1.c_2
import h1.g_2
import n1.b_2

fun Activity.loadImage(url: String, imageView: ImageView) {
  g_2.v(this)
      .t(url)
      .l(b_2.ALL)
      .I().o(imageView)
}

/**
 * Same chain as the Activity version, but it starts from Y() instead of the activity.
 */
fun Fragment.loadImageIntoFragment(url: String, imageView: ImageView) {
  g_2.x(Y())
      .t(url)
      .l(b_2.ALL)
      .I().o(imageView)
}

/**
 * The thumbnail request is built by loadImage(String) and passed to O beside the main request.
 */
fun Activity.loadImageWithThumbnail(url: String, imageView: ImageView, thumbnailUrl: String) {
  g_2.v(this)
      .t(url) // image
      .l(b_2.ALL)
      .I()
      .O(loadImage(thumbnailUrl)) // thumbnail
      .J(object : g2.d_2<String, y1.b_2> { // transition
        override fun b(e: Exception?, model: String?, target: i2.j_2<y1.b_2>?, isFirstResource: Boolean): Boolean {
          return false // allow target to handle the error
        }

        override fun a(resource: y1.b_2, model: String, target: i2.j_2<y1.b_2>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
          // The first resource is left to default handling; only later ones go through h2.a_2.
          if (isFirstResource) {
            return false
          }
          return h2.a_2<y1.b_2>().a(false, false).a(resource, (target as h2.c_2.a_2))
        }
      })
      .o(imageView)
}

/**
 * Builds the same chain as loadImage(url, imageView) but stops before o, so the caller picks the
 * target.
 */
fun Activity.loadImage(url: String): c_2<String> {
  return g_2.v(this)
      .t(url)
      .l(b_2.ALL)
      .I()
}

fun Fragment.fragmentRequest(url: String): c_2<String> {
  return g_2.x(Y())
      .t(url)
      .l(b_2.ALL)
      .I()
}
