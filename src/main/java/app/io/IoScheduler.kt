package app.io

import rx.Scheduler
import rx.schedulers.Schedulers

/**
 * The scheduler for blocking input and output (network, disk); the counterpart of MainScheduler.
 */
object IoScheduler {
    val scheduler: Scheduler
        get() = Schedulers.io()
}
