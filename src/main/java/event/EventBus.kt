/*
 * Singleton in-process event bus built on one RxJava PublishSubject. post pushes any object into
 * the subject. Each subscriber receives only events of its requested type that are posted after it
 * subscribes, buffered against backpressure and delivered on the Android main thread. Both
 * subscribe variants return a Subscription, which the caller unsubscribes to stop delivery.
 */
package event

import logging.Logger
import reflect.toJavaClass
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class EventBus private constructor() {

    private val subject = PublishSubject.create<Any>()

    fun post(event: Any) {
        subject.onNext(event)
    }

    /**
     * The second handler passed to subscribe logs failures together with eventType.
     */
    fun <T> subscribe(eventType: Class<T>, onNext: (T) -> Unit): Subscription =
        subject.ofType(eventType)
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onNext(it) },
                { error -> logError(eventType, error) }
            )

    /**
     * Same pipeline as subscribe, with the KClass turned into its Java class through toJavaClass;
     * failures are logged with the KClass instead.
     */
    fun <T : Any> subscribeKClass(eventType: KClass<T>, onNext: (T) -> Unit): Subscription =
        subject.ofType(eventType.toJavaClass())
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onNext(it) },
                { error -> logKClassError(eventType, error) }
            )

    private fun logError(eventType: Class<*>, error: Throwable?) {
        Logger.error("register.onError - class type: $eventType")
        error?.printStackTrace()
    }

    private fun logKClassError(eventType: KClass<*>, error: Throwable?) {
        Logger.error("register.onError - KClass type: $eventType")
        error?.printStackTrace()
    }

    companion object {

        private val instance: EventBus = EventBus()

        fun getInstance(): EventBus = instance
    }
}
