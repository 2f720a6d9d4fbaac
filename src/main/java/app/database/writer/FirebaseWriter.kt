package app.database.writer

import rx.Completable as Completion
import rx.CompletableSubscriber as CompletionObserver
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

object FirebaseWriter {

    // Removes the value at the given path; completes once the removal is acknowledged.
    fun readValue(db: DatabaseReference, path: String): Completion {
        return Completion.create { observer ->
            readValueAt(db, path, observer)
        }
    }

    fun updateChildren(db: DatabaseReference, obj: Map<String, Any?>): Completion {
        return Completion.create { observer ->
            updateChildrenAt(db, obj, observer)
        }
    }

    fun setValue(db: DatabaseReference, path: String, value: Any?): Completion {
        return Completion.create { observer ->
            setValueAt(db, path, value, observer)
        }
    }

    private fun readValueAt(db: DatabaseReference, path: String, observer: CompletionObserver) {
        db.child(path).removeValue { error, ref ->
            onValueRead(observer, error, ref)
        }
    }

    /**
     * A null error means the database acknowledged the write; any other error reaches the observer
     * as an exception, so each call ends in exactly one of the two.
     */
    private fun onValueRead(observer: CompletionObserver, error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            observer.onCompleted()
        } else {
            observer.onError(error.toException())
        }
    }

    private fun updateChildrenAt(db: DatabaseReference, obj: Map<String, Any?>, observer: CompletionObserver) {
        // Keys of obj are resolved relative to db itself, not a child path, and the Realtime
        // Database applies all of them as one update.
        db.updateChildren(obj) { error, ref ->
            onChildrenUpdated(observer, error, ref)
        }
    }

    private fun onChildrenUpdated(observer: CompletionObserver, error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            observer.onCompleted()
        } else {
            observer.onError(error.toException())
        }
    }

    private fun setValueAt(db: DatabaseReference, path: String, value: Any?, observer: CompletionObserver) {
        // Setting a null value deletes the node, the same effect as readValue.
        db.child(path).setValue(value) { error, ref ->
            onValueSet(observer, error, ref)
        }
    }

    private fun onValueSet(observer: CompletionObserver, error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            observer.onCompleted()
        } else {
            observer.onError(error.toException())
        }
    }
}
