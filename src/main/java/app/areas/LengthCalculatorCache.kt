/*
 * Caches, for the whole process, each area's total slope and lift length in whole kilometres,
 * keyed by area id. fetchLengths returns a cached pair directly, or attaches an AreaListener to
 * the area's database node and returns a Single backed by a PublishSubject. Once a snapshot
 * deserializes into a CompactArea, the listener detaches, measures the area's polylines on the
 * computation scheduler, stores the lengths and the name and country, then emits once and
 * completes. printAll dumps every cached entry as a tab-separated line.
 */
package app.areas

import app.data.MapsDistanceCalculator
import logging.Logger
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.compact.decompress
import com.galmelor.ski.api.data.compact.extractLines
import com.galmelor.ski.api.data.compact.toPointList
import rx.Single
import rx.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

object LengthCalculatorCache {

    /**
     * Area id to (slope km, lift km).
     */
    private val areaLengths = ConcurrentHashMap<String, Pair<Int, Int>>()

    /**
     * Area id to (name, country), read only when printing.
     */
    private val areaNames = ConcurrentHashMap<String, Pair<String,String>>()

    private val distanceCalc = MapsDistanceCalculator()


    private class AreaListener(private val name: String, private val country: String, private val subject: PublishSubject<Pair<Int,Int>>) : ValueEventListener{


        override fun onCancelled(databaseError: DatabaseError) {
            // Errors the Single, so the subscriber gets onError instead of lengths.
            subject.onError(databaseError.toException())
            Logger.error("LengthCalculatorCache:onCancelled", databaseError.toException())
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            val area: CompactArea? =
                    try {
                        dataSnapshot.getValue(CompactArea::class.java)
                    } catch (e: Exception) {
                        Logger.error("Error deserializing", e)
                        // Returning null leaves the listener attached, so a later change to the
                        // node is tried again.
                        null
                    }

            if (area != null) {
                // Detached before measuring so later changes to the node don't measure again or
                // publish after completion.
                dataSnapshot.ref.removeEventListener(this)
                // measure on another scheduler, then cache and publish the result
                Single.just(1)
                        .observeOn(rx.schedulers.Schedulers.computation())
                        .subscribe {
                           savePublish(area, name, country, subject)
                        }
            }
        }

        // The cache is filled before emitting, so a fetch started in response to the result finds
        // it.
        private fun savePublish(area: CompactArea, name: String, country: String, subject: PublishSubject<Pair<Int,Int>>) {
            val lengths = measureArea(area)
            areaLengths[area.id] = lengths
            areaNames[area.id] = name to country
            subject.onNext(lengths)
            subject.onCompleted()
        }

    }

    private fun createListener(subject: PublishSubject<Pair<Int, Int>>, name: String, country: String): ValueEventListener {
        return AreaListener(name, country, subject)
    }

    /**
     * Metre totals are summed as ints and each is divided by 1000 with integer division, e.g.
     * 2,499 m of slopes gives 0 km.
     */
    private fun measureArea(area: CompactArea): Pair<Int, Int> {
        var liftMeters = 0
        var slopeMeters = 0

        // Each extracted line is measured on its own, so no distance is added between the end of
        // one line and the start of the next.
        for (slope in area.slopes.values) {
            for (pathSeg in slope.segs.extractLines()) {
                slopeMeters += routeLength(pathSeg.points)
            }
        }
        for (lift in area.lifts.values) {
            val points = lift.pts.decompress().toPointList()
            liftMeters += routeLength(points)

        }

        // to kilometres
        return Pair(slopeMeters / 1000,liftMeters/1000)
    }

    /**
     * Sums distances between consecutive points and truncates once at the end, e.g. legs of 10.6
     * and 20.7 m give 31; fewer than two points give 0.
     */
    private fun routeLength(pts: List<LatLon>): Int {
        var length = 0.0
        for (c in 0 until pts.size - 1) {
            length += distanceCalc.distanceBetween(pts[c], pts[c + 1])
        }
        return length.toInt()
    }

    private fun printEntry(areaId: String, pair: Pair<Int,Int>){
        val describe = areaNames[areaId]
        // An id with no stored names prints "null" in the name and country columns.
        println(describe?.second+"\t"+describe?.first+"\t"+areaId+"\t"+pair.first+"\t"+pair.second)
    }

    /**
     * Get the area lengths, calculate them if needed.
     * Lengths are returned as slopes and lifts, in that order.
     */
    fun fetchLengths(db: FirebaseDatabase, areaId: String, areaName: String, areaCountry: String): Single<Pair<Int, Int>> {

        val cached = areaLengths[areaId]

        if(cached == null){
            val subject = PublishSubject.create<Pair<Int,Int>>()
            // Each uncached call attaches its own listener, so concurrent requests for one area
            // each measure it. The listener removes itself once it has the area.
            val reference = db.getReference("qa/areas/$areaId")

            // The listener fires with the node's current value and again on each change until it
            // removes itself.
            reference.addValueEventListener(createListener(subject, areaName, areaCountry))

            return subject.toSingle()
        }
        else{
            // No database access for an area already measured.
            return Single.just(cached)
        }
    }

    fun printAll(){
        areaLengths.forEach { areaId, pair ->
            printEntry(areaId, pair)
        }
    }
}
