package app.area3

import android.app.Activity
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galmelor.ski.app.R
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

object FriendPictureLoader {
  /**
   * With greyedOut, grayscale and a blur of radius 3 come before the circle crop; without it
   * only the circle crop is applied.
   */
  fun loadPicture(pictureUrl: String, activity: Activity, greyedOut: Boolean): DrawableRequestBuilder<*> {
    return if (greyedOut) {
      Glide
          .with(activity)
          .load(pictureUrl)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .bitmapTransform(
          GrayscaleTransformation(activity),
          BlurTransformation(activity, 3),
          CropCircleTransformation(activity)
      )
    } else {
      Glide
          .with(activity)
          .load(pictureUrl)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .bitmapTransform(
          CropCircleTransformation(activity)
      )
    }
  }

  /**
   * Same two variants as loadPicture, but with the silhouette drawable instead of a URL and no
   * disk cache strategy.
   */
  fun loadPlaceholder(activity: Activity, greyedOut: Boolean): DrawableRequestBuilder<*> {
    val drawableId = R.drawable.silhouette
    return if (greyedOut) {
      Glide
          .with(activity)
          .load(drawableId)
          .bitmapTransform(
          GrayscaleTransformation(activity),
          BlurTransformation(activity, 3),
          CropCircleTransformation(activity)
      )
    } else {
      Glide
          .with(activity)
          .load(drawableId)
          .bitmapTransform(
          CropCircleTransformation(activity)
      )
    }

  }
}
