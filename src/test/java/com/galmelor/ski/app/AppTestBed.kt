package com.galmelor.ski.app

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import app.attrs.Injector
import app.events.AuthState
import backend.SkiBackend
import com.galmelor.ski.app.view.SplashActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import event.EventBus
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * The app as it runs, for the job tests (a JUnit rule): the Application and component that
 * Robolectric built from the manifest, the in-memory database (emptied) and the stub backend on the
 * address that the app's settings give (127.0.0.1:8089, user ski-app).
 */
class AppTestBed : ExternalResource() {
    init {
        IoWork.track()
    }

    val app get() = RuntimeEnvironment.getApplication() as SkiApp
    val db: FirebaseDatabase = FirebaseDatabase.getInstance()
    val backend = SkiBackend("ski-app", "ski-app-secret", db, "prod")

    /** The component's singletons, reached the way the app reaches them: by injection. */
    val injected: SplashActivity by lazy { SplashActivity().also { Injector.get(app).injectSplashActivity(it) } }
    val userService get() = injected.userService
    val bus get() = injected.bus

    override fun before() {
        // Snackbars show and leave at once, as they do for a screen reader: a snackbar waits for the
        // one before it to slide out, and under Robolectric that slide now and then never ends.
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(AccessibilityServiceInfo()))
        db.clear()
        backend.start(8089)
    }

    override fun after() {
        // Screens left open would stay subscribed to the process-wide bus in the next tests.
        launched.forEach { runCatching { it.close() } }
        IoWork.await(::idleUntil)
        backend.stop()
        TestBus.renew()
    }

    /** Runs the main thread's work until the condition holds (at most 30 s: a slow machine takes that long). */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
    }

    private val launched = mutableListOf<ActivityController<*>>()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { launched += it }.setup().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Writes a value into the database (maps, lists and primitives, as the app's data is stored). */
    fun put(path: String, value: Any?) {
        db.getReference(path).setValue(value)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The value at a database path, read as the app reads it. */
    fun read(path: String): Any? {
        var value: Any? = null
        var done = false
        db.getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value; done = true }
            override fun onCancelled(error: DatabaseError) {}
        })
        idleUntil { done }
        return value
    }

    /** Google sign-in through the stand-ins, then registration under the nickname when asked. */
    fun signIn(uid: String, nickname: String) {
        val states = mutableListOf<AuthState>()
        val subscription = userService.subscribeToUpdates { states += it }
        userService.onGoogleSignIn(GoogleSignInAccount(uid, uid, "$uid@example.com", nickname, null))
        idleUntil { userService.isLoggedIn || states.any { it is AuthState.SignInSuccess } }
        if (!userService.isLoggedIn) userService.registerAccount(nickname, null, null)
        idleUntil { userService.isLoggedIn }
        subscription.unsubscribe()
    }

    /** The visible texts under a view, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * The bus (EventBus.getInstance()) outlives each test's app. At a test's end it gets a fresh subject,
 * so what the test left subscribed (services, repositories, presenters) hears nothing of later tests.
 */
object TestBus {
    fun renew() = EventBus::class.java.getDeclaredField("subject").apply { isAccessible = true }
        .set(EventBus.getInstance(), PublishSubject.create<Any>())
}

/**
 * The app's io work (RxJava's io scheduler) runs on this pool, so that a test ends only once that
 * work has: Robolectric drops the pending preference writes between tests, and a write still
 * running then leaves the next test's writes waiting for ever.
 */
object IoWork {
    private val pool = Executors.newCachedThreadPool() as ThreadPoolExecutor
    private val scheduler = Schedulers.from(pool)

    fun track() = RxJavaHooks.setOnIOScheduler { scheduler }

    /** Runs the main thread's work until no io work runs. */
    fun await(idleUntil: (() -> Boolean) -> Unit) = idleUntil { pool.activeCount == 0 }
}
