package com.galmelor.ski.app.view.promote

import a7.a_2
import a7.g_2
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import logging.Logger

class AreaCopyListener(val destination : DatabaseReference, private val activity : PromoteActivity) : g_2 {

    override fun b(dataSnapshot: DataSnapshot) {
        // A null source value makes setValue delete the destination. Progress is dismissed on
        // success and on error, so with two copies running, whichever finishes first closes it.
        destination.setValue(dataSnapshot.value) { error, _ ->
            // Todo: Add success for multi-ref count mutable value + dismissal condition
            activity.dismissProgress()
            if (error != null) {
                activity.showSnackbar("Error: Couldn't write full area - check DB consistency", Snackbar.LENGTH_LONG)
                Logger.warn("Copy failed", error.g())
            }
        }
    }

    /**
     * No write follows a failed read, so progress is dismissed here.
     */
    override fun a(firebaseError: a_2) {
        activity.dismissProgress()
        activity.showSnackbar("Error: Couldn't write full area - check DB consistency", Snackbar.LENGTH_LONG)
        Logger.warn("Copy failed", firebaseError.g())
    }

}
