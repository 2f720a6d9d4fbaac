package logging

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * How [Logger] writes: the number of threads that write lines, and the format of each line's time.
 */
class LogConfig private constructor(val threadCount: Int, private val dateFormat: DateFormat) {

    /** DateFormat is not thread-safe, and several writer threads share it. */
    fun format(date: Date): String = synchronized(dateFormat) { dateFormat.format(date) }

    class Builder {
        private var threadCount = 1
        private var dateFormat: DateFormat = SimpleDateFormat("HH:mm:ss.SSS")

        fun threadCount(count: Int) = apply { threadCount = count }
        fun dateFormat(format: DateFormat) = apply { dateFormat = format }
        fun build() = LogConfig(threadCount, dateFormat)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
