package com.galmelor.ski.app.view.promote

import a7.a_2
import a7.g_2
import com.google.firebase.database.DataSnapshot
import com.galmelor.ski.api.data.AreaSummary
import logging.Logger

/**
 * Children that fail to deserialize are logged and dropped. An empty snapshot still calls back
 * with an empty list.
 */
class AreaSummaryListener(private val cb : (List<AreaSummary>) -> Unit) : g_2 {
    override fun b(dataSnapshot: DataSnapshot) {
        val lst = dataSnapshot.children.map {
            try {
                it.getValue(AreaSummary::class.java)
            } catch (e : Exception) {
                Logger.error("Error deserializing", e)
                null
            }
        }.filterNotNull()
        cb(lst)
    }
    override fun a(databaseError: a_2) {
        Logger.error("qaAreaValueEventListener:onCancelled",  databaseError.g())
    }
}
