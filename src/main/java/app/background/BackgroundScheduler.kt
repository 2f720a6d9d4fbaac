package app.background

import rx.Scheduler
import rx.schedulers.Schedulers

/**
 * The Rx scheduler for work that must stay off the main thread, such as the capture editor's
 * search for the nearest piste.
 */
object BackgroundScheduler {
    val scheduler: Scheduler = Schedulers.computation()
}
