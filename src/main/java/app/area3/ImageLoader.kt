package app.area3

import android.app.Activity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.DrawableCrossFadeFactory
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.Target

fun Activity.loadImage(url: String, imageView: ImageView) {
  Glide.with(this)
      .load(url)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .centerCrop().into(imageView)
}

/**
 * Same chain as the Activity version, but it starts from the fragment's activity.
 */
fun Fragment.loadImage(url: String, imageView: ImageView) {
  Glide.with(requireActivity())
      .load(url)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .centerCrop().into(imageView)
}

/**
 * The thumbnail request is built by loadImage(String) and passed to thumbnail beside the main request.
 */
fun Activity.loadImageWithThumbnail(url: String, imageView: ImageView, thumbnailUrl: String) {
  Glide.with(this)
      .load(url) // image
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .centerCrop()
      .thumbnail(loadImage(thumbnailUrl)) // thumbnail
      .listener(object : RequestListener<String, GlideDrawable> { // transition
        override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
          return false // allow target to handle the error
        }

        override fun onResourceReady(resource: GlideDrawable, model: String, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
          // The first resource is left to default handling; only later ones get the cross-fade.
          if (isFirstResource) {
            return false
          }
          return DrawableCrossFadeFactory<GlideDrawable>().build(false, false).animate(resource, (target as GlideAnimation.ViewAdapter))
        }
      })
      .into(imageView)
}

/**
 * Builds the same chain as loadImage(url, imageView) but stops before into, so the caller picks the
 * target.
 */
fun Activity.loadImage(url: String): DrawableRequestBuilder<String> {
  return Glide.with(this)
      .load(url)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .centerCrop()
}

fun Fragment.loadImage(url: String): DrawableRequestBuilder<String> {
  return Glide.with(requireActivity())
      .load(url)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .centerCrop()
}
