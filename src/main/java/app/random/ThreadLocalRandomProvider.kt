package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

class ThreadLocalRandomProvider : AbstractPlatformRandom() {

    /**
     * Read on every access so each calling thread uses its own generator.
     */
    override val impl: Random
        get() = ThreadLocalRandom.current()

}
