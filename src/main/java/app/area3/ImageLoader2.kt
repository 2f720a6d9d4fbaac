package app.area3

import android.app.Activity
import h1.c_2
import h1.g_2
import com.galmelor.ski.app.R

object ImageLoader2 {
  /**
   * With useListener, xb.c_2 and xb.a_2(activity, 3) come before xb.b_2; without it only xb.b_2 is
   * applied.
   */
  fun loadPicture(pictureUrl: String, activity: Activity, useListener: Boolean): c_2<*> {
    return if (useListener) {
      g_2
          .v(activity)
          .t(pictureUrl)
          .l(n1.b_2.ALL)
          .z(
          xb.c_2(activity),
          xb.a_2(activity, 3),
          xb.b_2(activity)
      )
    } else {
      g_2
          .v(activity)
          .t(pictureUrl)
          .l(n1.b_2.ALL)
          .z(
          xb.b_2(activity)
      )
    }
  }

  /**
   * Same two variants as loadPicture, but with the silhouette drawable instead of a URL and no l
   * call.
   */
  fun loadPlaceholder(activity: Activity, useListener: Boolean): c_2<*> {
    val drawableId = R.drawable.silhouette
    return if (useListener) {
      g_2
          .v(activity)
          .s(drawableId)
          .z(
          xb.c_2(activity),
          xb.a_2(activity, 3),
          xb.b_2(activity)
      )
    } else {
      g_2
          .v(activity)
          .s(drawableId)
          .z(
          xb.b_2(activity)
      )
    }

  }
}
