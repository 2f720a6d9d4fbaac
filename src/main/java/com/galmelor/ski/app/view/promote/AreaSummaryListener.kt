/*
 * Turns a snapshot of area summaries into a list and passes it to a callback on every change.
 * Entries that fail to deserialize are logged and skipped, so one bad entry does not discard the
 * whole list.
 */
package com.galmelor.ski.app.view.promote

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.galmelor.ski.api.data.AreaSummary
import logging.Logger

class AreaSummaryListener(private val callback : (List<AreaSummary>) -> Unit) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Gives one result per child in snapshot order; filterNotNull drops the failed entries and
        // any child that getValue returns as null.
        val summaries = dataSnapshot.children.map {
            try {
                it.getValue(AreaSummary::class.java)
            } catch (e : Exception) {
                Logger.error("Error deserializing", e)
                null
            }
        }.filterNotNull()
        callback(summaries)
    }
    override fun onCancelled(databaseError: DatabaseError) {
        Logger.error("qaAreaValueEventListener:onCancelled",  databaseError.toException())
    }
}
