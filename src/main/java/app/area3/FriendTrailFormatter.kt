/*
 * Turns a friend's latest trail into display text and a freshness flag, comparing trail.lastSeen
 * in milliseconds against the current clock. A null trail or a missing snapped location gives the
 * not-seen-recently string, or false.
 */
package app.area3

import android.app.Activity
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.FriendTrail

object FriendTrailFormatter {
  private fun notSeenRecentlyText(activity: Activity)
      = activity.getString(R.string.not_seen_recently)

  fun lastSeenText(activity: Activity, trail: FriendTrail?) =
      if (trail == null || trail.snapped == null)
        notSeenRecentlyText(activity)
      else {
        // 1000 * 60 * 30 is 30 minutes in milliseconds; inside that window the skiing-at wording
        // is used, otherwise the last-skied-at wording, both filled with the area name.
        val format = if (System.currentTimeMillis() - trail.lastSeen < 1000 * 60 * 30)
          R.string.skiing_at
        else
          R.string.last_skiied_at
        String.format(activity.getString(format), trail.snapped.areaName)
      }

  fun locationName(activity: Activity, trail: FriendTrail?) =
      if (trail == null || trail.snapped == null)
        notSeenRecentlyText(activity)
      else {
        // Prefers the snapped entity's name and falls back to the area name; trails older than 30
        // minutes read as not seen recently.
        if (System.currentTimeMillis() - trail.lastSeen < 1000 * 60 * 30)
          trail.snapped.snappedEntity?.entityName ?: trail.snapped.areaName
        else
          notSeenRecentlyText(activity)
      }

  /**
   * @return true if trail is less than 15m old
   */
  fun isRecentlySeen(trail: FriendTrail?) =
      trail != null && trail.snapped != null
          && System.currentTimeMillis() - trail.lastSeen < 1000 * 60 * 15
}
