package app.data

import app.cache.AreaCacheStore
import app.cache.TrackingStore
import app.remote2.DiariesProvider
import com.galmelor.ski.app.remote.ro.DiariesRo
import com.galmelor.ski.app.remote.ro.DiaryRo
import rx.Observable
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * [DiariesProvider] from the tracked positions: one diary per area and day, newest first, with
 * the area's name from the area store (its id when not stored), the day's first and last fix,
 * top speed and metres climbed and descended. Reads on the io scheduler.
 */
class DiariesProviderImpl(
    private val trackingStore: TrackingStore,
    private val areaStore: AreaCacheStore
) : DiariesProvider {
    override fun loadDiaries(): Observable<DiariesRo> = Observable.fromCallable {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val time = SimpleDateFormat("HH:mm", Locale.US)
        val diaries = trackingStore.loadAll().flatMap { (areaId, fixes) ->
            val areaName = (areaStore.getPinnedArea(areaId) ?: areaStore.getCachedArea(areaId))?.name ?: areaId
            fixes.sortedBy { it.millis }.groupBy { day.format(Date(it.millis)) }.map { (date, dayFixes) ->
                val climbs = dayFixes.zipWithNext { a, b -> b.altitude - a.altitude }
                DiaryRo().apply {
                    this.areaId = areaId
                    this.areaName = areaName
                    dateOfRecording = date
                    start = time.format(Date(dayFixes.first().millis))
                    end = time.format(Date(dayFixes.last().millis))
                    maxSpeed = dayFixes.maxOf { it.speed }.toDouble()
                    verticalHeightUp = climbs.filter { it > 0 }.sum()
                    verticalHeightDown = -climbs.filter { it < 0 }.sum()
                    positionCount = dayFixes.size
                    createdAt = dayFixes.first().millis
                    lastUpdatedAt = dayFixes.last().millis
                }
            }
        }.sortedByDescending { it.createdAt }
        DiariesRo(diaries)
    }.subscribeOn(Schedulers.io())
}
