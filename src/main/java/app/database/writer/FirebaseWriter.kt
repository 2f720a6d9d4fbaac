/*
 * Wraps Firebase Realtime Database writes (remove, multi-path update, set) as RxJava Completables.
 * Each public method hands its write to Completable.create, so nothing is written until
 * subscription. The write's completion listener then goes to a handler that completes the
 * subscriber when the error is null, or emits that error as an exception.
 */
package app.database.writer

import rx.Completable
import rx.CompletableSubscriber
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

object FirebaseWriter {

    // Removes the value at the given path; completes once the removal is acknowledged.
    fun removeValue(db: DatabaseReference, path: String): Completable {
        // Because create runs this lambda once per subscriber, subscribing twice performs the
        // removal twice.
        return Completable.create { observer ->
            removeValueAt(db, path, observer)
        }
    }

    /**
     * Keys in obj are paths relative to db, and Firebase applies the whole map in one update call.
     */
    fun updateChildren(db: DatabaseReference, obj: Map<String, Any?>): Completable {
        return Completable.create { observer ->
            updateChildrenAt(db, obj, observer)
        }
    }

    fun setValue(db: DatabaseReference, path: String, value: Any?): Completable {
        return Completable.create { observer ->
            setValueAt(db, path, value, observer)
        }
    }

    private fun removeValueAt(db: DatabaseReference, path: String, observer: CompletableSubscriber) {
        db.child(path).removeValue { error, ref ->
            onValueRemoved(observer, error, ref)
        }
    }

    private fun onValueRemoved(observer: CompletableSubscriber, error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            observer.onCompleted()
        } else {
            // toException turns the DatabaseError into a Throwable, which is what onError accepts.
            observer.onError(error.toException())
        }
    }

    private fun updateChildrenAt(db: DatabaseReference, obj: Map<String, Any?>, observer: CompletableSubscriber) {
        db.updateChildren(obj) { error, ref ->
            onChildrenUpdated(observer, error, ref)
        }
    }

    private fun onChildrenUpdated(observer: CompletableSubscriber, error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            observer.onCompleted()
        } else {
            observer.onError(error.toException())
        }
    }

    private fun setValueAt(db: DatabaseReference, path: String, value: Any?, observer: CompletableSubscriber) {
        // Setting a null value deletes the node, the same effect as removeValue.
        db.child(path).setValue(value) { error, ref ->
            onValueSet(observer, error, ref)
        }
    }

    private fun onValueSet(observer: CompletableSubscriber, error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            observer.onCompleted()
        } else {
            observer.onError(error.toException())
        }
    }
}
