package app.data

import app.cache.AreaCacheStore
import app.events.AreaSummariesChangedEvent
import event.EventBus
import rx.Completable
import rx.schedulers.Schedulers

/**
 * Keeps the store's area boundaries in step with the area summaries, so that a position can be
 * told its area (AreaCacheStore.findAreaIdAt) without the network. Writes on the io scheduler.
 */
class AreaBoundarySync(eventBus: EventBus, private val store: AreaCacheStore) {
    init {
        eventBus.subscribeKClass(AreaSummariesChangedEvent::class) { event ->
            Completable.fromAction { store.replaceAreaBoundaries(event.areaSummaries) }.subscribeOn(Schedulers.io()).subscribe()
        }
    }
}
