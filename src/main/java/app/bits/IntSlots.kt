/*
 * Stores up to ten ints in a fixed array, with a bitmask whose bit i marks slot i as written, so
 * size counts written slots and not nonzero values. set ignores indexes outside 0..9 and returns
 * the instance for chaining. The getters for slots 1, 4, 5 and 7 test their bit and return -1,
 * 0xffff, 0x7fffffff or the caller's default when the slot is unwritten.
 */
package app.bits

class IntSlots {

    // Bit i of flags is set once slot i holds a value.
    private var flags = 0
    private val slots = IntArray(size = 10)

    /**
     * Reads the array directly, so an unwritten slot gives 0 and an index outside 0..9 throws.
     */
    operator fun get(index: Int): Int {
        return slots[index]
    }

    fun slotOneOrNegative(): Int {
        if (flags and 0x2 != 0) {
            return slots[1]
        }
        return -1
    }

    fun slotSevenOrMax(): Int {
        if (flags and 0x80 != 0) {
            return slots[7]
        }
        return 0xffff
    }

    fun slotFourOrMax(): Int {
        if (flags and 0x10 != 0) {
            return slots[4]
        }
        return 0x7fffffff
    }

    fun slotFiveOrDefault(defaultValue: Int): Int {
        if (flags and 0x20 != 0) {
            return slots[5]
        }
        return defaultValue
    }

    fun isSet(index: Int): Boolean {
        return (flags and (1 shl index)) != 0
    }

    /**
     * Copies only the slots written in other, leaving this instance's remaining slots as they
     * were.
     */
    fun copyFrom(other: IntSlots) {
        for (i in 0 until 10) {
            if (!other.isSet(i)) {
                continue
            }
            set(i, other[i])
        }
    }

    operator fun set(index: Int, value: Int): IntSlots {
        if (index in 0..<slots.size) {
            flags = flags or (1 shl index)
            slots[index] = value
        }
        return this
    }

    fun size(): Int {
        return flags.countOneBits()
    }

    companion object
}
