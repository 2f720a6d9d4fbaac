/*
 * Provides elevation data for ski areas. It serves data from the local store first, then from a
 * secondary cache, and otherwise downloads it through a persisted queue that handles one download
 * at a time. At construction, queued downloads are restored from SharedPreferences, the ids
 * already stored locally are loaded on the io scheduler, and then the download chain starts.
 * startDownload takes the queue head, fetches it, saves it to both stores, completes any caller
 * waiting on that id and runs again until the queue is empty; network failures back off and retry.
 * Only one getElevation caller can wait on a download at a time, and a newer one fails the older.
 */
package app.data

import android.content.SharedPreferences
import app.cache.AreaCacheStore
import rx.Completable
import rx.Observable
import rx.Single
import app.remote.ElevationApi
import app.remote2.ElevationCache
import logging.Logger
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.net.UnknownHostException
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

class ElevationManager(

        private val objDao: AreaCacheStore,
        private val elevationCache: ElevationCache,
        private val prefs: SharedPreferences,
        private val remoteApi: ElevationApi,
        private val connectivityChecker: ConnectivityChecker

) {
    /**
     * The single outstanding getElevation request and the elevation id it waits for;
     * completePending and failPending always clear both together.
     */
    private var pendingRequest: PublishSubject<String>? = null
    private var pendingId: String? = null
    /**
     * True while a download is running or a retry timer is pending. It is checked before starting
     * so that only one chain runs.
     */
    @Volatile private var downloading = false
    /**
     * Ids known to be in the local store; they let getElevation and preload skip the cache and
     * network lookups.
     */
    private val cachedIds = LinkedHashSet<String>()
    /**
     * Min-heap on priority, so the smallest value is taken first.
     */
    private val loadQueue = PriorityQueue<ToLoad>()
    private val baseRetryDelay: Long = 4
    private val maxRetryDelay: Int = 64
    private val separator = "-$-"
    /**
     * Receives the secondary cache's result for preload: a hit is copied into the local store and
     * marked, and a miss is queued for download.
     */
    private fun onCachedLookup(elevationId: String, areaId: String, cached: String?) {
        if (cached == null) {
            Logger.debug("ElevationManager: not data for $elevationId in cache")
            requestElevation(areaId, elevationId)
        } else {
            Logger.debug("ElevationManager: elevation data for $elevationId already in cache")
            objDao.saveElevationData(elevationId, areaId, cached)
            markCached(elevationId)
        }
    }


    @Synchronized
    private fun setCachedIds(ids: Set<String>) {
        cachedIds.clear()
        cachedIds.addAll(ids)

        Logger.debug("ElevationManager: ids in the DB: $cachedIds")
    }

    @Synchronized
    private fun logStartup(t: Long) {
        Logger.debug("ElevationManager took ${System.currentTimeMillis() - t}ms to startup")
        // A request made before startup finished may have started the download chain already.
        if (!downloading) startDownload()
    }

    // New requests get a lower priority value than the queue head, so they are downloaded first
    @Synchronized
    private fun addToQueue(areaId: String, elevationId: String) {

        // Example: with the head at priority 0, the new entry gets -1 and the next one -2. An
        // empty queue also yields -1. Entries restored at startup have 0, so fresh requests go
        // ahead of them.
        var maxPriority = loadQueue.peek()?.priority ?: 0
        maxPriority--

        loadQueue.add(ToLoad(elevationId, areaId, maxPriority))
        // Pending downloads are stored as elevationId + separator + areaId
        prefs.edit().putStringSet("PELOADS", loadQueue.map{ it.elevationId + separator + it.areaId}.toSet()).apply()
        // The flag stops a second download chain while one is running or waiting to retry.
        if (!downloading) startDownload()
    }

    /**
     * A cache hit is returned directly without being copied to the local store. A miss fails any
     * earlier waiting request, registers this one as pending and queues the download; the returned
     * Single then completes from completePending or errors from failPending.
     */
    private fun lookupOrDownload(elevationId: String, areaId: String, data: String?): Single<String?>? {
        val result: Single<String?>
        if (data != null) {
            Logger.debug("ElevationManager: found elevation in cache")
            result = Single.just(data)
        } else {
            Logger.debug("ElevationManager: not in cache, downloading")
            failPending("Request cancelled - can only download one area at a time")
            val request = PublishSubject.create<String>()
            pendingRequest = request
            pendingId = elevationId
            requestElevation(areaId, elevationId)

            result = request.toSingle()
        }
        return result
    }

    private fun fetchFromDb(elevationId: String, trigger: Int?): String? {
        return objDao.getElevationData(elevationId)
    }

    private fun requestElevation(areaId: String, elevationId: String) {
        addToQueue(areaId, elevationId)
    }

    @Synchronized
    private fun markCached(elevationId: String) {
        cachedIds.add(elevationId)
    }

    /**
     * Loads the stored ids on the io scheduler; the Completable finishes once setCachedIds has
     * run.
     */
    private fun startPreload(): Completable {
        return Single.just(1).observeOn(Schedulers.io()).map { loadCachedIds(it) }.toCompletable()
    }

    private fun loadCachedIds(trigger: Int?) {
        setCachedIds(objDao.getElevationIds())
    }

    private fun failPending(message: String) {
        val request = pendingRequest
        if (request != null) {
            request.onError(RuntimeException(message))
            pendingRequest = null
            pendingId = null
        }
    }

    // Doubles the delay on each failed attempt until the maximum is reached
    @Synchronized
    private fun scheduleRetry() {
        // Example: starting at 4, failures wait 8, 16, 32 and then 64 seconds. Once the delay has
        // reached 64, the next failure gives up, resets the delay to 4, clears downloading and
        // fails the waiting request.
        if (retryDelay < maxRetryDelay) {
            retryDelay *= 2
            downloading = true
            Logger.debug("ElevationManager: Will try to download again in ${retryDelay}s")
            // The timer restarts the whole chain, so the current queue head is tried again.
            Observable.timer(retryDelay, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe { retryDownload(it) }
        } else {
            Logger.debug("ElevationManager: Can't connect to network, giving up retries")
            retryDelay = baseRetryDelay
            downloading = false

            failPending("Request cancelled, could not connect after multiple attempts")
        }
    }

    /**
     * Reset to baseRetryDelay after each successful download.
     */
    private var retryDelay: Long = baseRetryDelay

    private fun retryDownload(retryNumber: Long?) {
        startDownload()
    }

    private fun startDownload() {
        Logger.debug("ElevationManager: Running download")
        // With no connection, no download is attempted and the backoff schedule is used instead.
        if (connectivityChecker.isConnected()) {

            val next = peekNext()
            if (next != null) {
                val elevationId = next.elevationId
                val areaId = next.areaId
                Logger.debug("ElevationManager: Attempting download of $elevationId for area $areaId")
                // Set before the asynchronous fetch so that addToQueue does not start a second
                // chain in the meantime.
                downloading = true
                Single.just(1).observeOn(Schedulers.io()).flatMap { fetchElevation(elevationId, it) }.subscribe({ data ->
                    retryDelay = baseRetryDelay
                    // Removing by id drops every queued entry for that elevation, including
                    // duplicates added with different priorities.
                    removeFromQueue(elevationId)
                    downloading = false
                    objDao.saveElevationData(elevationId,areaId, data)

                    elevationCache.save(elevationId, data).subscribe()
                    markCached(elevationId)
                    completePending(elevationId, data)
                    Logger.debug("ElevationManager:Download of $next worked.")
                    // The next download starts on a fresh io emission rather than inside this
                    // callback.
                    Single.just(1).observeOn(Schedulers.io()).subscribe { continueDownloads(it) }
                }, {
                    e ->
                    downloading = false
                    Logger.debug("ElevationManager:Download of $next failed: $e")
                    // Only an unknown host is taken as a network problem and retried. Any other
                    // error drops the id, fails a caller waiting for it and moves on to the next.
                    if (e is UnknownHostException) {
                        Logger.debug("ElevationManager: Connection problem, will retry")
                        scheduleRetry()
                    } else {
                        Logger.debug("ElevationManager: Bad id, dropping")
                        removeFromQueue(elevationId)
                        if (pendingId == elevationId) failPending("Error downloading area.")
                        Single.just(1).observeOn(Schedulers.io()).subscribe { continueDownloads(it) }
                    }
                })
            } else {
                Logger.debug("ElevationManager: Nothing pending to download")
                // The chain ends here; only a later addToQueue or a restart begins it again.
                downloading = false

            }
        } else {
            scheduleRetry()
        }
    }

    private fun fetchElevation(elevationId: String, trigger: Int?): Single<String> {
        return remoteApi.fetchElevation(elevationId).toSingle()
    }

    @Synchronized
    private fun peekNext(): ToLoad? {
        return loadQueue.peek()
    }

    private fun continueDownloads(trigger: Int?) {
        startDownload()
    }

    @Synchronized
    private fun removeFromQueue(elevationId: String) {
        loadQueue.removeAll { it.elevationId == elevationId }
        // Rewrites the persisted set so that a restart resumes only what is still queued.
        prefs.edit().putStringSet("PELOADS", loadQueue.map{ it.elevationId + separator + it.areaId}.toSet()).apply()
    }

    @Synchronized
    private fun completePending(elevationId: String, data: String) {
        // Data for any other id completes nobody; that download came from preload or from a
        // request that has since been superseded.
        if (pendingId == elevationId) {
            val request = pendingRequest

            if (request != null) {
                request.onNext(data)
                request.onCompleted()
            }
            pendingRequest = null
            pendingId = null
        }
    }

    private fun removeStoredData(chosenAreaId: String, trigger: Int?) {
        // The store returns the elevation id it removed, or null when the area had none, in which
        // case cachedIds is left unchanged.
        val removedElevationId = objDao.removeElevationData(chosenAreaId)
        if (removedElevationId != null) {
            Logger.debug("ElevationManager: Removing elevation data $removedElevationId")

            cachedIds.remove(removedElevationId)
        }
    }

    init {
        val ts = System.currentTimeMillis()
        // Each saved entry is split on the separator into elevationId and areaId, and every
        // restored entry gets priority 0.
        val queued = (prefs.getStringSet("PELOADS", setOf<String>()) ?: setOf<String>()).map {
            val parts = it.split(separator)
            ToLoad(parts[0], parts[1], 0)
        }.toList()


        queued.toList().forEach { loadQueue.add(it) }
        Logger.debug("ElevationManager: ids to download: $loadQueue")
        // The download chain starts only after the stored ids are loaded, unless an earlier
        // request has already started it.
        startPreload().subscribe { logStartup(ts) }
    }

    fun preload(areaId: String, elevationId: String) {
        // Ids already stored need no work; for others, the secondary cache is checked before
        // anything is queued.
        if (!cachedIds.contains(elevationId)) {
            elevationCache.load(elevationId).subscribe { cached -> onCachedLookup(elevationId, areaId, cached) }
        }
    }

    @Synchronized
    fun getElevation(areaId: String, elevationId: String): Single<String?> {
        // Ids known to be stored are read straight from the local store on the io scheduler.
        if (cachedIds.contains(elevationId)) {
            return Single.just(1).observeOn(Schedulers.io()).map { trigger -> fetchFromDb(elevationId, trigger) }
        }
        return elevationCache.load(elevationId).flatMap { lookupOrDownload(elevationId, areaId, it) }
    }

    fun removeArea(chosenAreaId: String) {
        Logger.debug("ElevationManager: Removing elevation data for area $chosenAreaId")
        Single.just(1).observeOn(Schedulers.io()).subscribe { trigger -> removeStoredData(chosenAreaId, trigger) }
    }

    /**
     * Ordered only by priority, so entries with equal priority come out in no defined order.
     */
    data class ToLoad(val elevationId: String, val areaId: String, val priority: Int) : Comparable<ToLoad> {
        override fun compareTo(other: ToLoad): Int {
            return this.priority.compareTo(other.priority)
        }


    }
}
