package app.events

/**
 * Plain class: two instances holding the same value are not equal.
 */
class CounterValue(
    val value: Int
)
