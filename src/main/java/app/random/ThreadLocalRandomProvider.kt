package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : kotlin.random.Random() {

    /**
     * Read on every access so each calling thread uses its own generator.
     */
    val impl: Random
        get() = ThreadLocalRandom.current()

    /** The upper bitCount bits of the thread's next int; the other values are built from these. */
    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

}
