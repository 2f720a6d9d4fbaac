package app.area.card

import android.os.Bundle
import android.view.View
import app.recommend.CardAdapter
import app.scheduler.MainScheduler
import com.galmelor.ski.app.MainActivity
import java.lang.ref.WeakReference

/**
 * Base for a card that owns one layout. The activity is held weakly, so `activity` can be null at
 * any time and is always null after onDestroy.
 */
open class Card(
    // Gets the ID of the layout resource for this view holder
    val layoutResId: Int,
    mainActivity: MainActivity
) {
    // Gets the root view of this view holder after it is created
    private var viewField: View? = null

    /**
     * Reading `view` before it is assigned throws, so subclasses that touch views in onCreate need
     * the view set first.
     */
    var view: View
        set(value) {
            this.viewField = value
        }
        get() = this.viewField
                ?: throw RuntimeException("Did not have a view")

    // true if the state is more up to date than a newly created card
    var created: Boolean = false
        /**
         * Only onCreate sets this, and nothing resets it.
         */
        private set

    // TODO why not remove mainactivityref in the constructor and just put it in onCreate()
    private val activityRef = WeakReference(mainActivity)

    // May return null
    protected val activity: MainActivity?
        get() = activityRef.get()

    open fun onCreate(savedInstanceState: Bundle?) {
        this.created = true
    }

    open fun onStart() {
    }

    // Perform work that is not activity bound here and onPause to undo that work
    // Work should be done here and not in onViewBound unless it is activity bound
    open fun onResume() {
        // Without a view, onViewBound waits until a later onResume finds one.
        if (viewField != null) {
            onViewBound()
        }
    }

    open fun onPause() {
    }

    // Perform work undone here that is not activity bound
    open fun onStop() {
    }

    // During this method, could perform activity bound work
    open fun onDestroy() {
        // After this, `activity` returns null, so any later runOnActivity action is skipped.
        activityRef.clear()
    }

    open fun onViewBound() {
    }

    // Restore non-primitive instance state here
    open fun restoreState(savedInstanceState: Bundle) {
    }

    // Save non-primitive instance state here
    // Useful for activity recreation
    open fun saveState(outState: Bundle) {
    }

    open fun onAdapterAttached(cardAdapter: CardAdapter) {
    }

    protected fun runOnActivity(action: (MainActivity) -> Unit) {
        rx.Single.just(1)
                .observeOn(MainScheduler.getScheduler())
                .subscribe { _ ->
                    val activity=this.activity

                    // The action is silently dropped unless the activity is still referenced, not
                    // finishing and not destroyed. The checks happen when the callback runs, not
                    // when it is set up.
                    if (activity !=null && !activity.isFinishing) {
                        if (!activity.isDestroyed) {
                            action(activity)
                        }
                    }
                }
    }

}
