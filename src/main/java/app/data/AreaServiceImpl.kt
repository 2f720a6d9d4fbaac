/*
 * Keeps one selected ski area and a set of pinned areas in step with a Firebase Realtime Database
 * subtree chosen by DbEnv.env, caching copies through dbStorageService and posting results on the
 * event bus. The init block's event subscriptions drive it. Sign-in and sign-out attach or detach
 * a listener on the user's pinned list, and that listener attaches one listener per pinned area.
 * Area-change events call subscribeToArea, which attaches area and state listeners and also loads
 * a cached or pinned copy. An area becomes an Area only after elevationManager supplies elevation
 * data. setChosenAreas then stores it and releases callers of getArea and getCompactArea that were
 * waiting.
 */
package app.data

import android.content.SharedPreferences
import app.events.AreaCouldNotLoad
import app.events.AreaLoaded
import app.events.AreaStateChanged
import app.events.PinnedChangedEvent
import app.events.SignedOutEvent
import app.events.UserChangedArea
import app.events.UserSignedIn
import app.database.writer.FirebaseWriter
import app.remote2.AreaRepository
import app.remote2.AuthSession
import app.remote2.CompactAreaRepository
import app.status.AreaStatus
import logging.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galmelor.ski.api.data.Area
import com.galmelor.ski.api.data.AreaState
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.api.data.RatingType
import com.galmelor.ski.api.data.Slope
import com.galmelor.ski.api.data.UpdatedArea
import com.galmelor.ski.api.data.Weather
import com.galmelor.ski.api.data.WeatherType
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.compact.CompactAreaState
import com.galmelor.ski.api.data.compact.CompactWeather
import com.galmelor.ski.api.data.compact.EntryPoint
import com.galmelor.ski.api.data.compact.compress
import com.galmelor.ski.api.data.toArea
import event.EventBus
import rx.Completable
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class AreaServiceImpl(
    val eventBus: EventBus,
    private val userService: AuthSession,
    val prefs: SharedPreferences,
    val elevationManager: ElevationManager,
    val dbStorageService: CompactAreaRepository
) : AreaRepository {

    /**
     * Listener on users/<userId>/pinned; it can only be removed while userId still holds the id it
     * was attached under.
     */
    private var pinnedListener: ValueEventListener? = null
    /**
     * Listeners for the selected area on areas/<areaId> and state/<areaId>. They are replaced in
     * subscribeToArea and are not touched by sign-out.
     */
    private var areaListener: ValueEventListener? = null
    private var stateListener: ValueEventListener? = null
    private var userId: String? = null
    /**
     * Id of the selected area; both selected-area listeners drop any snapshot whose id differs
     * from it.
     */
    private var areaId: String? = null
    /**
     * The compact and full forms are set together in setChosenAreas and cleared together in
     * subscribeToArea; while null, getArea and getCompactArea hand out waiting subjects.
     */
    private var chosenCompactArea: CompactArea? = null
    private var chosenArea: Area? = null
    /**
     * Last converted state accepted by the state listener; null until the first state snapshot
     * arrives.
     */
    private var areaState: AreaState? = null

    /**
     * Root reference; every path used below, such as areas/<id> or users/<id>/pinned, is relative
     * to it.
     */
    private val db = FirebaseDatabase.getInstance().getReference(DbEnv.env)

    /**
     * Pinned area id to its listener on areas/<id>. The keys are the pinned ids currently listened
     * to, and subscribeToArea also reads them to decide whether the old area's elevation data is
     * kept.
     */
    private val areaListeners = mutableMapOf<String, ValueEventListener>()
    /**
     * True until the first pinned snapshot has been handled, then set to false.
     */
    private var firstPinSync = true
    /**
     * Emitted values are ignored; each emission only schedules one syncPinnedToServer call.
     */
    private val syncTrigger = PublishSubject.create<Int>()

    /**
     * Subjects handed out while no area was loaded; each receives one value and completion in
     * setChosenAreas, then the list is emptied.
     */
    private val waitingCompactAreas = ArrayList<PublishSubject<CompactArea>>()
    private val waitingAreas = ArrayList<PublishSubject<Area>>()

    init {
        // Pinned sync is torn down, under the previous user's id, before it is rebuilt, so area
        // listeners from the previous pinned set are cleared before the new set attaches.
        eventBus.subscribeKClass(UserSignedIn::class) { newUser ->
            deactivatePinnedSync()
            userId = newUser.userId
            activatePinnedSync()
        }
        eventBus.subscribeKClass(SignedOutEvent::class) {
            deactivatePinnedSync()
            userId = null
        }
        eventBus.subscribeKClass(PinnedChangedEvent::class) {
            // local pinning changed, sync it to the server after a delay
            syncTrigger.onNext(1)
        }
        // delay shifts every emission rather than debouncing, so two PinnedChangedEvents one
        // second apart cause two syncs. RxJava's delay runs on the computation scheduler by
        // default, so the sync runs off the posting thread.
        syncTrigger.delay(3, TimeUnit.SECONDS).subscribe {
            syncPinnedToServer()
        }

        eventBus.subscribeKClass(UserChangedArea::class) { change ->
            val newAreaId = change.areaId
            // A forced refresh unpins the area and drops its cached copy first, so the disk lookup
            // in subscribeToArea finds nothing and the area is reloaded from the server.
            // subscribeToArea sits inside map, so it runs only if removeCachedArea emits a value.
            if (change.forceRefresh) {
                dbStorageService.unpinArea(newAreaId)
                    .flatMap { dbStorageService.removeCachedArea(newAreaId) }
                    .map {
                        subscribeToArea(newAreaId, true)
                    }
                    .subscribe()
            } else if (newAreaId != areaId) {
                subscribeToArea(newAreaId, false)
            }
        }
    }

    private fun createStateListener(): ValueEventListener {
        return object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Logger.error("areaValueEventListener:onCancelled", databaseError.toException())
            }
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The listener sits on state/<id>, so the snapshot key is the area id.
                val newAreaId = dataSnapshot.key
                val state = try {
                    dataSnapshot.getValue(CompactAreaState::class.java)
                } catch (e: Exception) {
                    Logger.error("Error deserializing", e)
                    null
                }

                // Drops snapshots that fail to deserialize and late ones from a previously
                // selected area's listener.
                if(state != null && newAreaId == areaId) {
                    Logger.debug("* state of $newAreaId changed")
                    val newState = convertAreaState(newAreaId!!, state)
                    (this@AreaServiceImpl).areaState = newState
                    eventBus.post(AreaStateChanged(newState))
                }
            }
        }
    }

    private fun createAreaListener(): ValueEventListener {
        return object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Logger.error("areaValueEventListener:onCancelled", databaseError.toException())
            }
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val newArea = try {
                    dataSnapshot.getValue(CompactArea::class.java)
                } catch (e: Exception) {
                    Logger.error("Error deserializing", e)
                    null
                }
                // Same guard as the state listener: only the currently selected area is processed.
                if(newArea != null && newArea.id == areaId) {
                    Logger.debug("* area ${newArea.name} changed, caching locally and getting elevation data")

                    // The raw area is cached on every server change, before the elevation lookup
                    // completes; the write is fire-and-forget.
                    dbStorageService.saveCompactArea(newArea).subscribe()
                    // Each snapshot starts a new elevation lookup. Results are moved to the main
                    // thread, so setChosenAreas and the waiting subjects are handled there.
                    val outputObservable = elevationManager.getElevation(newArea.id, newArea.eid).observeOn(AndroidSchedulers.mainThread())
                    outputObservable.subscribe(
                        { elevationData ->
                            if (elevationData == null) {
                                Logger.error("got elevation data success, but data was null")
                                FirebaseCrashlytics.getInstance().log("AreaServiceImpl got elevation data success, but was null (area: "+newArea.name+"|"+newArea.id+" - eid:"+newArea.eid+")")
                                // A null elevation result is treated like a failure, and the area
                                // is reported as not loadable.
                                eventBus.post(AreaCouldNotLoad(newArea.id, newArea.name))
                            } else {
                                Logger.debug("* got elevation data, sending out update")
                                val area = newArea.toArea(elevationData)
                                // AreaLoaded is posted before chosenArea is updated. A handler
                                // calling getArea during the event still sees the previous value.
                                eventBus.post(AreaLoaded(area))
                                setChosenAreas(newArea, area)
                            }
                        },
                        { e ->
                            Logger.error("could not get elevation data ${newArea.eid} for area ${newArea.id}, ${e.message}")
                            eventBus.post(AreaCouldNotLoad(newArea.id, newArea.name))
                        }
                    )
                }
            }
        }
    }

    private fun createPinnedValueListener(): ValueEventListener {
        return object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Logger.error("pinnedValueEventListener:onCancelled", databaseError.toException())
            }
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Only the child keys, the area ids, are used; child values are ignored.
                val pinnedIds = dataSnapshot.children.map { ds -> ds.key!! }.toSet()

                if(firstPinSync) {
                    // if LOCAL_PINNED is empty - meaning this is the first sync - take the
                    // given contents from server as the "locally pinned" baseline.
                    // If not empty, this means there may be things locally pinned that may
                    // have to be synced up to the server
                    val existingLocalPinning = prefs.getStringSet("LOCAL_PINNED", emptySet()) ?: emptySet()
                    // The server set becomes the local baseline only when nothing was pinned
                    // locally. An existing local set is left for syncPinnedToServer to push up.
                    if (existingLocalPinning.isEmpty()) {
                        prefs.edit()
                            .putStringSet("LOCAL_PINNED", pinnedIds)
                            .apply()
                    }
                    firstPinSync = false
                }

                // compare the server's pinned set with the areas currently listened to
                val pinnedToRemove = areaListeners.keys - pinnedIds
                // Example: listeners exist for {a, b} and the server lists {b, c}; the listener
                // for a is removed and one for c is added, while b is left untouched.
                val pinnedToAdd = pinnedIds - areaListeners.keys

                Logger.debug("pinned change")

                pinnedToRemove.forEach { id ->
                    Logger.debug("removed for $id")
                    val listener = areaListeners[id]
                    if (listener != null) {
                        db.child("areas/$id").removeEventListener(listener)
                    }
                    areaListeners.remove(id)

                    dbStorageService.unpinArea(id).subscribe()
                    // Elevation data of the selected area is kept even when it is unpinned;
                    // subscribeToArea drops it when the user switches away.
                    if(id != areaId) {
                        elevationManager.removeArea(id)
                    }
                }

                pinnedToAdd.forEach { id ->
                    Logger.debug("added for $id")
                    // subscribe and register
                    val listener = createPinnedAreaListener()
                    // addValueEventListener returns the listener it was given, so the stored value
                    // can later be used to remove it.
                    val r = db.child("areas/$id").addValueEventListener(listener)
                    areaListeners[id] = r
                }
            }
        }
    }

    private fun createPinnedAreaListener(): ValueEventListener {
        return object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Logger.error("pinnedAreaValueEventListener:onCancelled", databaseError.toException())
            }
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val newArea = try {
                    dataSnapshot.getValue(CompactArea::class.java)
                } catch (e: Exception) {
                    Logger.error("Error deserializing", e)
                    null
                }

                if(newArea != null) {
                    Logger.debug("* pinned area ${newArea.name} changed - updating local pinned copy")
                    // Every server change of a pinned area re-pins the new copy. There is no
                    // areaId check here, because every pinned area is stored.
                    dbStorageService.pinCompactArea(newArea).subscribe()

                    val eid = newArea.eid
                    // Areas without an elevation id are not preloaded.
                    if (eid != null && eid.isNotBlank()) {
                        elevationManager.preload(newArea.id, newArea.eid)
                    }
                }
            }
        }
    }

    /**
     * Compact and full forms are stored before any waiter is notified. Each waiter gets one onNext
     * followed by onCompleted, so a subscriber sees exactly one area.
     */
    private fun setChosenAreas(compactArea: CompactArea, area: Area) {
        chosenCompactArea = compactArea
        chosenArea = area
        waitingCompactAreas.forEach { sub ->
            sub.onNext(compactArea)
            sub.onCompleted()
        }
        waitingCompactAreas.clear()
        waitingAreas.forEach { sub ->
            sub.onNext(area)
            sub.onCompleted()
        }
        waitingAreas.clear()
    }

    private fun subscribeToArea(newAreaId: String, forceReset: Boolean) {
        // Old listeners are removed using the previous areaId, so this must run before areaId is
        // overwritten below. On the first call both listeners are null.
        areaListener?.let { db.child("areas/$areaId").removeEventListener(it) }
        stateListener?.let { db.child("state/$areaId").removeEventListener(it) }
        // The old area's elevation data is dropped only if the old area is not pinned, that is,
        // not a key of areaListeners.
        areaId?.let { oldId ->
            if (!areaListeners.containsKey(oldId)) {
                elevationManager.removeArea(oldId)
            }
        }
        // reset if force provided option to reset or there was area selected, but now area has changed
        if(forceReset || (chosenCompactArea != null && chosenCompactArea!!.id != newAreaId)) {
            chosenCompactArea = null
            chosenArea = null
        }
        areaId = newAreaId
        areaListener = createAreaListener().also {
            db.child("areas/$newAreaId").addValueEventListener(it)
        }
        stateListener = createStateListener().also {
            db.child("state/$newAreaId").addValueEventListener(it)
        }

        // The cached copy is tried first. concatWith subscribes to the pinned source only after
        // the cached source completes.
        dbStorageService.observeCachedArea(newAreaId)
            .map { area ->
                Logger.debug("area ${area.name} found in cache")
                area
            }
            .concatWith(
                dbStorageService.observePinnedArea(newAreaId).map { area ->
                    Logger.debug("area ${area.name} found pinned but not cached, so caching")
                    // A pinned copy found here is also written to the cache, so a later lookup
                    // finds it cached.
                    dbStorageService.saveCompactArea(area).subscribe()
                    area
                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { compactArea ->
                elevationManager.getElevation(compactArea.id, compactArea.eid).map{ string ->
                    val area = compactArea.toArea(string!!)
                    Pair(compactArea, area)
                }.toObservable()
            }
            .subscribe({ data ->
                Logger.debug("* loaded ${data.first.name} from disk")
                setChosenAreas(data.first, data.second)
            }, {
                Logger.error("Elevation data lookup cancelled, ignoring this area lookup.")
            })
    }

    /**
     * Fire-and-forget delete; a failure is only logged and nothing is reported to the caller.
     */
    override fun deleteLift(areaId: String, liftId: String) {
        FirebaseWriter
            .removeValue(db, "areas/${areaId}/lifts/${liftId}").subscribe({
                onLiftDeleted()
            }, {
                logLiftDeleteError(it)
            })
    }

    override fun deleteSlope(areaId: String, slopeId: String) {
        FirebaseWriter
            .removeValue(db, "areas/${areaId}/slopes/${slopeId}").subscribe({
                onSlopeDeleted()
            }, {
                logSlopeDeleteError(it)
            })
    }

    /**
     * Returns the loaded area at once, or else a subject that emits when setChosenAreas runs. A
     * PublishSubject does not replay values, so the caller must subscribe before the area loads to
     * receive it.
     */
    override fun getArea(): Observable<Area> {
        val area = chosenArea
        if (area != null) {
            return Observable.just(area)
        }
        val waiting = PublishSubject.create<Area>()
        waitingAreas.add(waiting)
        return waiting
    }

    /**
     * Returns whatever state was last accepted by the state listener, or null if none has arrived
     * yet.
     */
    override fun getAreaState(): AreaState? {
        return areaState
    }

    override fun getCompactArea(): Observable<CompactArea> {
        val compactArea = chosenCompactArea
        if (compactArea != null) {
            return Observable.just(compactArea)
        }
        val waiting = PublishSubject.create<CompactArea>()
        waitingCompactAreas.add(waiting)
        return waiting
    }


    /**
     * The id is returned immediately, before the write finishes; write errors are only logged.
     */
    override fun saveLift(lift: Lift): String {
        val entry = lift.compress()
        FirebaseWriter
            .setValue(db, "areas/" + lift.areaId + "/lifts/" + lift.id, entry)
            .subscribe({ onLiftSaved() }, { err -> logLiftUpdateError(err) })
        return lift.id
    }

    /**
     * Same flow as saveLift, writing under the slopes child instead.
     */
    override fun saveSlope(slope: Slope): String {
        val entry = slope.compress()
        FirebaseWriter
            .setValue(db, "areas/" + slope.areaId + "/slopes/" + slope.id, entry)
            .subscribe({ onSlopeSaved() }, { err -> logSlopeUpdateError(err) })
        return slope.id
    }


    override fun applyAreaUpdate(area: CompactArea?, updatedArea: UpdatedArea): Completable {
        // A non-null area means an edit of an existing area; null means a new area is created.
        if(area != null) {
            // existing area: update its fields and its summary
            val areaUpdate = AreaSummary(updatedArea.id, updatedArea.countryCode, updatedArea.region, updatedArea.name, area.pic, updatedArea.isTestArea, updatedArea.boundary)
            // A flat multi-path map passed to updateChildren changes only these paths. Lifts,
            // slopes and other children under the area stay intact, whereas setValue on the area
            // path would replace them.
            val updatesFlat = mapOf<String, Any?>(
                "areas/${updatedArea.id}/name" to updatedArea.name,
                "areas/${updatedArea.id}/reg" to updatedArea.region,
                "areas/${updatedArea.id}/b/l" to updatedArea.boundary.l,
                "areas/${updatedArea.id}/b/t" to updatedArea.boundary.t,
                "areas/${updatedArea.id}/b/r" to updatedArea.boundary.r,
                "areas/${updatedArea.id}/b/b" to updatedArea.boundary.b,
                "areas/${updatedArea.id}/cid" to updatedArea.countryCode,
                "areas/${updatedArea.id}/eid" to updatedArea.elevationId,
                "areas/${updatedArea.id}/entries/0/camPos/lat" to updatedArea.cameraPosition.lat,
                "areas/${updatedArea.id}/entries/0/camPos/lon" to updatedArea.cameraPosition.lon,
                "areas/${updatedArea.id}/entries/0/camBear" to updatedArea.cameraRotation.toDouble(),
                "areas/${updatedArea.id}/uby" to (userId ?: "unknown"),
                "areas/${updatedArea.id}/ut" to System.currentTimeMillis()
            )
            // the field updates are written on their own; the summary write is returned
            FirebaseWriter
                .updateChildren(db, updatesFlat)
                .subscribe({ onAreaSummarySaved() }, { err -> logAreaSaveError(err) })
            // The returned Completable tracks only the summary write, not the field update above.
            // toSingle { 1 } turns completion into a value so that setHomeArea runs after the
            // summary is stored.
            return FirebaseWriter
                .setValue(db, "areaSummaries/${updatedArea.id}", areaUpdate)
                .toSingle { 1 }
                .map { updateUserAreaSummary(areaUpdate, it) }
                .toCompletable()
        } else {
            // now this is an added area, lets create the new area object
            val newArea = CompactArea(
                UUID.randomUUID().toString(), updatedArea.countryCode,
                updatedArea.region, updatedArea.name, null, "",
                "", RatingType.EU.toString(), updatedArea.boundary,
                updatedArea.elevationId, mapOf(), mapOf(), mapOf(), mapOf(),
                null, listOf(), listOf(), listOf(), "",
                System.currentTimeMillis(), System.currentTimeMillis(),
                userId ?: "unknown", userId ?: "unknown",
                listOf(
                    EntryPoint(
                        "", "",
                        updatedArea.cameraPosition, updatedArea.cameraRotation,
                        null, null, null
                    )
                ), mapOf(), false, emptyList(), false, "", listOf(), null
            )

            val areaUpdate = AreaSummary(newArea.id, newArea.cid, newArea.reg, newArea.name, newArea.pic, false, newArea.b)

            // The area is written first. andThen starts the summary write only after it completes,
            // so a failed area write skips the summary and setHomeArea.
            return FirebaseWriter
                .setValue(db, "areas/${newArea.id}", newArea)
                .andThen(
                    FirebaseWriter
                        .setValue(db, "areaSummaries/${newArea.id}", areaUpdate)
                )
                .toSingle {  1 }
                .map { updateUserAreaSummaryFromCompact(areaUpdate, it) }
                .toCompletable()
        }
    }

    /**
     * Passes the summary to userService.setHomeArea with true; the written value is not used.
     */
    private fun updateUserAreaSummary(area: AreaSummary, written: Int) {
        userService.setHomeArea(area, true)
    }

    private fun updateUserAreaSummaryFromCompact(area: AreaSummary, written: Int) {
        userService.setHomeArea(area, true)
    }

    private fun activatePinnedSync() {
        // Does nothing when no user is signed in.
        if (userId != null) {
            Logger.debug("activating AreaserviceImpl pinned sync for $userId")
            val pinnedRef = db.child("users/$userId/pinned")
            val listener = createPinnedValueListener()
            pinnedListener = listener
            pinnedRef.addValueEventListener(listener)
        }
    }

    /**
     * The pinned listener is removed only while userId still holds the id it was attached under.
     * For this reason the UserSignedIn handler calls this before overwriting userId. Area
     * listeners are cleared in every case.
     */
    private fun deactivatePinnedSync() {
        Logger.debug("deactivating AreaserviceImpl pinned sync")
        if (pinnedListener != null) {

            if (userId != null) {
                val pinnedRef = db.child("users/$userId/pinned")
                pinnedRef.removeEventListener(pinnedListener!!)
                pinnedListener = null
            }
        }
        for((id, listener) in areaListeners) {
            db.child("areas/$id").removeEventListener(listener)
        }
        areaListeners.clear()
    }

    private fun syncPinnedToServer() {
        if (userId != null) {
            val pinnedRef = db.child("users/$userId/pinned")
            Logger.debug("syncing pinning to server")

            // Pinned are kept in two parts:
            // LOCAL_PINNED_DELETED. Things to remove on the server
            // -> each key set to null
            // LOCAL_PINNED. Things that should be pinned on the server
            // -> each key set to true

            val unpinned = prefs.getStringSet("LOCAL_PINNED_DELETED", emptySet() ) ?: emptySet()
            Logger.debug("found ${unpinned.size} areas to unpin")
            // In updateChildren, a null value deletes the key on the server.
            val unpins = unpinned.associateWith { null as Boolean? }

            val pinned = prefs.getStringSet("LOCAL_PINNED", emptySet() ) ?: emptySet()
            val pins = pinned.associateWith { true as Boolean? }

            // In map plus, the right side wins. If "x" is in both sets, it is written as true and
            // stays pinned.
            val updates = unpins + pins
            Logger.debug("updating: $updates")
            // Nothing is written when both sets are empty.
            if (updates.isNotEmpty()) {
                // update the existing list with the new pinned ids
                pinnedRef.updateChildren(updates)
            }
            // we assume updaterecord went through
            prefs.edit()
                .putStringSet("LOCAL_PINNED_DELETED", emptySet())
                .apply()
        }
    }

    private fun onSlopeSaved() {
    }

    private fun logSlopeUpdateError(error: Throwable) {
        Logger.debug("Error updating slope", error)
    }

    private fun logSlopeDeleteError(error: Throwable) {
        Logger.debug("Error deleting slope", error)
    }

    private fun onAreaSummarySaved() {
    }

    private fun logAreaSaveError(error: Throwable) {
        Logger.debug("Error updating area to database", error)
    }

    private fun onLiftDeleted() {
    }

    private fun logLiftDeleteError(error: Throwable) {
        Logger.debug("Error deleting lift", error)
    }

    private fun onLiftSaved() {
    }

    private fun onSlopeDeleted() {
    }

    private fun logLiftUpdateError(error: Throwable) {
        Logger.debug("Error updating lift", error)
    }

    /**
     * valueOf throws IllegalArgumentException, a RuntimeException, for an unknown name, so any
     * unrecognised status string becomes NA.
     */
    private fun parseEnumValue(v: String): AreaStatus {
        return try {
            AreaStatus.valueOf(v)
        } catch (e: RuntimeException) {
            AreaStatus.NA
        }
    }

    /**
     * An index beyond the enum's range throws and falls back to UNKNOWN.
     */
    private fun weatherTypeOf(i: Int): WeatherType {
        return try { WeatherType.values()[i] } catch (e: Exception) { WeatherType.UNKNOWN }
    }

    /**
     * Floating fields are rounded with roundToInt, where ties round up: 2.5 becomes 3 and -2.5
     * becomes -2. A negative typ maps to UNKNOWN without an index lookup.
     */
    fun CompactWeather.convertWeather(): Weather {
        return Weather(this.tm.roundToInt(), this.ws.roundToInt(), this.wd.roundToInt(),
            if (this.typ >= 0) weatherTypeOf(this.typ) else WeatherType.UNKNOWN, this.m, this.t
        )
    }

    /**
     * Copies the status map with each value parsed, converts both weather entries, and passes
     * vWeather before mWeather to AreaState.
     */
    private fun convertAreaState(areaId: String, state: CompactAreaState): AreaState {
        val statusMap = mutableMapOf<String, AreaStatus>()
        for((k, v) in state.e) {
            statusMap[k] = parseEnumValue(v)
        }
        val mWeather = state.wo.m.convertWeather()
        val vWeather = state.wo.v.convertWeather()
        return AreaState(areaId, statusMap, state.et, vWeather, mWeather)
    }
}
