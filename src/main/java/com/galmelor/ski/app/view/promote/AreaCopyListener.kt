/*
 * Copies one database node to another: a single-value read passes its snapshot here, and the
 * snapshot's value is written unchanged to the destination. On completion it closes the activity's
 * progress dialog and reports any read or write failure.
 */
package com.galmelor.ski.app.view.promote

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import logging.Logger

class AreaCopyListener(val destination : DatabaseReference, private val activity : PromoteActivity) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // setValue replaces whatever is at the destination. A missing source yields a null value,
        // which removes the destination node. The completion runs after the server answers, so the
        // progress dialog closes after the write, not after the read.
        destination.setValue(dataSnapshot.value) { error, _ ->
            // Todo: Add success for multi-ref count mutable value + dismissal condition
            activity.dismissProgress()
            if (error != null) {
                activity.showSnackbar("Error: Couldn't write full area - check DB consistency", Snackbar.LENGTH_LONG)
                Logger.warn("Copy failed", error.toException())
            }
        }
    }

    override fun onCancelled(firebaseError: DatabaseError) {
        activity.dismissProgress()
        activity.showSnackbar("Error: Couldn't write full area - check DB consistency", Snackbar.LENGTH_LONG)
        Logger.warn("Copy failed", firebaseError.toException())
    }

}
