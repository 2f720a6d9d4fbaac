package ranges

/**
 * Ensures that this value lies between [minimumValue] and [maximumValue].
 *
 * @return this value if it's inside the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is greater than [maximumValue].
 */
public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
		// An empty range is rejected rather than silently picking one bound.
		if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
		if (this < minimumValue) return minimumValue
		if (this > maximumValue) return maximumValue
		return this
}


/**
 * Returns a progression from this value down to the specified [to] value with the step -1.
 */
public infix fun Int.downTo(to: Int): IntProgression {
		return IntProgression.fromClosedRange(this, to, -1)
}


/** Returns a progression that goes over the same range with the given step. */
public fun IntProgression.step(step: Int): IntProgression {
		RangesBase.checkStepIsPositive(step > 0, step)
		// The sign of the original step is kept, so (10 downTo 1).step(3) still counts down.
		return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}


/**
 * Returns a range from this value up to but excluding the specified [to] value.
 *
 * If the [to] value is less than or equal to `this` value, then the returned range is empty.
 */
public infix fun Int.until(to: Int): IntRange {
		// For Int.MIN_VALUE, to - 1 would wrap to Int.MAX_VALUE and give a huge range. Other empty
		// cases come out naturally, e.g. 5 until 5 gives 5..4.
		if (to <= Int.MIN_VALUE) return IntRange.EMPTY
		return IntRange(this, to - 1)
}


/** Returns the larger of two values. */
public fun maxOfInt(a: Int, b: Int): Int {
		return if (a < b) b else a
}

/** Returns the larger of two values. */
public fun maxOfLong(a: Long, b: Long): Long {
		return if (a < b) b else a
}

/** Returns the smaller of two values. */
public fun minOfInt(a: Int, b: Int): Int {
		return if (a > b) b else a
}

/** Returns the smaller of two values. */
public fun minOfLong(a: Long, b: Long): Long {
		return if (a > b) b else a
}
