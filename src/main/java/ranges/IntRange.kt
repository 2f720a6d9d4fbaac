package ranges

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
		companion object {
				/** An empty range of values of type Int. */
				public val EMPTY: IntRange = IntRange(1, 0)
		}
		
		/**
		 * All empty ranges are equal whatever their bounds, e.g. 1..0 equals 5..2, and hashCode
		 * gives each of them -1 to match.
		 */
		override fun equals(other: Any?): Boolean {
				return other is IntRange && (isEmpty() && other.isEmpty() ||
																		first == other.first && last == other.last)
		}
		
		override fun hashCode(): Int {
				return if (isEmpty()) -1 else (31 * first + last)
		}
		
		override fun isEmpty(): Boolean = this.first > this.last
		
		val start: Int get() = first
		
		val endInclusive: Int get() = last
		
		override fun toString(): String = "$first..$last"
}
