package app.area.card

import app.area2.EntityType
import app.status.AreaStatus
import com.galmelor.ski.api.data.LiftType

data class EntityItem(
  val status: AreaStatus,
  val id: String,
  val shortName: String, // short text for the entity
  val name: String,
  val imageResource: Int,
  val iconTintColor: Int,
  val entityType: EntityType,
  /** Flag indicating whether the short name is split into [shortNumber] and [shortSuffix]. */
  val shortNameMode: Boolean = false,
  val subArea: Int? = null,
  val showMoreEnabled: Boolean = false,
  val liftType: LiftType? = null,
  val brandName: String? = null,
  val subName: String = "" // optional information about the sub-system
) {

  /** Short name sections if "shortNameMode=true" */
  private val shortNumber: Int
  private val shortSuffix: String

  init {
    // Blank names keep 0 and an empty suffix.
    if (shortNameMode && !shortName.isBlank()) {
      // \s*(\d*)\s*(\w*)\s* extracts the number prefix including arbitrary spaces (at beginning, end, or in between), if any (else empty)
      // it also extracts the letters part including the arbitrary spaces, if present (else empty)
      val match = SHORT_NAME_PATTERN.find(shortName)
      // The pattern has two groups and every part is optional, so it can match the empty string at
      // index 0. For " 12 ab " the groups are "12" and "ab".
      if (match != null && match.groupValues.size == 3) {
        // the first value is the entire group that matched, the second is the number part within the name, the third is the string part within the name
        val number = match.groupValues[1]
        // \d* may capture nothing. For "ab12" that gives 0 and the suffix "ab12".
        this.shortNumber = if (!number.isBlank()) Integer.parseInt(number) else 0
        this.shortSuffix = match.groupValues[2]
      } else {
        this.shortNumber = 0
        this.shortSuffix = ""
      }
    } else {
      this.shortNumber = 0
      this.shortSuffix = ""
    }
  }

  companion object {
    private val SHORT_NAME_PATTERN = "\\s*(\\d*)\\s*(\\w*)\\s*".toRegex()
  }
}
