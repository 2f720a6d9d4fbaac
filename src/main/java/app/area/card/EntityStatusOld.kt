/*
 * Sortable status entry for an area card, ordered either by lift type or by its short or full
 * name. The init block parses shortName once when shortNameMode is on. compareTo picks the
 * ordering from whether this entry has a lift type. With a lift type, entries sort by lift-type
 * rank and then by name. Without one, they sort by the numeric part of the short name and then its
 * suffix, or by plain name when shortNameMode is off.
 */
package app.area.card

import app.status.AreaStatus
import com.galmelor.ski.api.data.LiftType

data class EntityStatusOld(val status: AreaStatus, val id: String, val shortName: String, val name: String,
                      val imageResource: Int, val iconTintColor: Int, private val liftType: LiftType?,
                      val entityType: String, private val shortNameMode: Boolean = false,
                      val showMoreEnabled: Boolean = false) : Comparable<EntityStatusOld> {

    /**
     * Computed once at construction, and compareTo checks only the receiver's value to choose
     * between lift-type and name ordering.
     */
    private val hasLiftType = this.liftType != null

    private val shortNameNumber: Int
    private val shortNameSuffix: String

    init {
        if (!shortNameMode || shortName.isBlank()) {
            shortNameNumber = 0
            shortNameSuffix = ""
        } else {
            // Splits an optional leading number from a word suffix, so " 12 b" gives 12 and "b"
            // and "B" gives 0 and "B", which makes "2" sort before "10".
            val match = shortNamePattern.find(shortName)
            if (match == null || match.groupValues.size != 3) {
                shortNameNumber = 0
                shortNameSuffix = ""
            } else {
                shortNameNumber = if (match.groupValues[1].isBlank()) 0 else match.groupValues[1].toInt()
                shortNameSuffix = match.groupValues[2]
            }
        }
    }

    private fun compareByLiftType(other: EntityStatusOld): Int {
        val typeComparison = liftTypeOrder(liftType).compareTo(liftTypeOrder(other.liftType))
        return if (typeComparison == 0) {
            this.name.compareTo(other.name)
        } else {
            typeComparison
        }
    }

    private fun compareByShortName(other: EntityStatusOld): Int {
        return if (shortNameMode) {
            val compareNumbers = this.shortNameNumber.compareTo(other.shortNameNumber)
            if (compareNumbers == 0) {
                this.shortNameSuffix.compareTo(other.shortNameSuffix)
            }
            else {
                compareNumbers
            }
        }
        else {
            this.name.compareTo(other.name)
        }
    }

    /**
     * Ranks lift types from 1 to 8, and null or any type not listed falls to 9, so those sort
     * after every listed type.
     */
    private fun liftTypeOrder(liftType: LiftType?): Int {
        return when(liftType) {
            LiftType.GONDOLA -> 1
            LiftType.CHAIR -> 2
            LiftType.DRAG -> 3
            LiftType.TRAIN -> 4
            LiftType.HIGHGONDOLA -> 5
            LiftType.ZIP -> 6
            LiftType.MATERIAL -> 7
            LiftType.UNKNOWN -> 8
            else -> 9
        }
    }

    override fun compareTo(other: EntityStatusOld): Int {
        return if (hasLiftType) {
            compareByLiftType(other)
        } else {
            compareByShortName(other)
        }
    }

    companion object {
        private val shortNamePattern = "\\s*(\\d*)\\s*(\\w*)\\s*".toRegex()
    }
}
