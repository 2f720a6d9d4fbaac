package logging

import android.util.Log
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.Executors

/**
 * The app's one log. Each line carries the time in the configured format and the calling thread's
 * name; after [configure] lines are written by the configured number of threads, so logging never
 * waits on the log buffer. A message with arguments is formatted like String.format when it holds a
 * '%', else the arguments follow it; a Throwable argument adds its stack trace.
 */
object Logger {
    private const val TAG = "SkiApp"

    @Volatile private var config: LogConfig = LogConfig.builder().build()
    @Volatile private var writer: ExecutorService? = null

    @JvmStatic
    fun configure(logConfig: LogConfig) {
        config = logConfig
        writer?.shutdown()
        writer = Executors.newFixedThreadPool(logConfig.threadCount) { task ->
            Thread(task, "logger").apply { isDaemon = true }
        }
    }

    @JvmStatic fun log(message: String?, vararg args: Any?) = write(Log.DEBUG, message, args)
    @JvmStatic fun d(message: String?, vararg args: Any?) = write(Log.DEBUG, message, args)
    @JvmStatic fun debug(message: String?, vararg args: Any?) = write(Log.DEBUG, message, args)
    @JvmStatic fun i(message: String?, vararg args: Any?) = write(Log.INFO, message, args)
    @JvmStatic fun info(message: String?, vararg args: Any?) = write(Log.INFO, message, args)
    @JvmStatic fun w(message: String?, vararg args: Any?) = write(Log.WARN, message, args)
    @JvmStatic fun warn(message: String?, vararg args: Any?) = write(Log.WARN, message, args)
    @JvmStatic fun error(message: String?, vararg args: Any?) = write(Log.ERROR, message, args)
    @JvmStatic fun logError(message: String?, vararg args: Any?) = write(Log.ERROR, message, args)

    private fun write(priority: Int, message: String?, args: Array<out Any?>) {
        val thread = Thread.currentThread().name
        val time = Date()
        val line = Runnable {
            val text = "${config.format(time)} [$thread] ${compose(message, args)}"
            Log.println(priority, TAG, text)
        }
        // A line logged while configure() replaces the writers is written on the calling thread.
        try {
            writer?.execute(line) ?: line.run()
        } catch (e: RejectedExecutionException) {
            line.run()
        }
    }

    private fun compose(message: String?, args: Array<out Any?>): String {
        val values = args.filter { it !is Throwable }
        var text = when {
            values.isEmpty() -> message.toString()
            message?.contains('%') == true ->
                runCatching { message.format(*values.toTypedArray()) }.getOrElse { "$message $values" }
            else -> "$message ${values.joinToString(" ")}"
        }
        args.filterIsInstance<Throwable>().forEach { text += "\n" + Log.getStackTraceString(it) }
        return text
    }
}
