package ranges

import kotlin.collections.IntIterator
import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
		private val finalElement = last
		/**
		 * Empty when the step points away from last; next is then parked on finalElement, so the
		 * first nextInt throws.
		 */
		private var hasNext: Boolean = if (step > 0) first <= last else first >= last
		private var next = if (hasNext) first else finalElement
		
		override fun hasNext(): Boolean = hasNext
		
		override fun nextInt(): Int {
				val value = next
				// Reaching last ends iteration without adding step, so next never steps past
				// Int.MAX_VALUE or Int.MIN_VALUE.
				if (value == finalElement) {
						if (!hasNext) throw NoSuchElementException()
						hasNext = false
				} else {
						next += step
				}
				return value
		}
}
