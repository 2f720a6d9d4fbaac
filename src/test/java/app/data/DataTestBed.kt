/*
 * Builds the app's data layer by hand around one shared setup: the process-wide bus, an emptied
 * in-memory database, a backend in this process on a free port, SQLite, cleared preferences and a
 * connectivity checker the test can switch. Construction order matters. The init block runs before
 * the property initializers, and url needs backend.start to have returned its port. Tests wait
 * with idleUntil, which pumps the main looper, and inspect results through read, event and the
 * events list that a bus subscription fills. close must run after each test so the next one starts
 * with no io work running and a fresh bus subject.
 */
package app.data

import android.os.Looper
import android.preference.PreferenceManager
import app.cache.SkiDatabaseHelper
import app.cache.SqliteAreaCacheStore
import app.events.AuthState
import app.remote.ElevationApi
import appstate.AppPreferences
import backend.SkiBackend
import com.galmelor.ski.app.IoWork
import com.galmelor.ski.app.TestBus
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import event.EventBus
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import rx.schedulers.Schedulers

/**
 * The data layer as the app joins it, over the stand-ins: the in-memory database (emptied), the
 * stub backend in this process on a free port, SQLite, and a signed-out UserService.
 */
class DataTestBed {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs first.
     * Any io work created by the objects below therefore goes to the tracked pool, and DbEnv.env
     * is already prod when they are built.
     */
    init {
        IoWork.track()
        DbEnv.env = "prod"
    }

    val context = RuntimeEnvironment.getApplication()
    val bus = EventBus.getInstance()
    val db = FirebaseDatabase.getInstance().apply { clear() }
    val backend = SkiBackend("app", "secret", db, "prod")
    /**
     * start(0) lets the system pick a free port, and the returned port forms the base url used by
     * both RemoteQueryImpl and the Retrofit client.
     */
    val url = "http://127.0.0.1:${backend.start(0)}/"
    val prefs = PreferenceManager.getDefaultSharedPreferences(context).apply { edit().clear().commit() }
    /**
     * Read on every isConnected call, so a test can switch the data layer offline and back at any
     * point.
     */
    var connected = true
    val checker = object : ConnectivityChecker { override fun isConnected() = connected }
    val remoteQuery = RemoteQueryImpl("app", "secret", url, Gson())
    val userService = UserService(remoteQuery, checker, prefs, bus, AppPreferences(context, prefs, bus))
    val store = SqliteAreaCacheStore(SkiDatabaseHelper(context), Gson())
    /**
     * Every object posted on the bus since construction, in posting order; event() scans the whole
     * list, so an event posted before a wait begins is still found.
     */
    val events = mutableListOf<Any>()
    private val eventSubscription = bus.subscribe(Any::class.java) { events += it }
    /**
     * Every request gets basic auth with the same credentials the backend was started with. Rx
     * calls run on Schedulers.io(), which the hook set in init routes to IoWork's pool.
     */
    val elevationApi: ElevationApi = Retrofit.Builder().baseUrl(url)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", Credentials.basic("app", "secret")).build())
        }.build())
        .addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build().create(ElevationApi::class.java)

    /** Runs the main thread's work until the condition holds (at most 30 s: a slow machine takes that long). */
    fun idleUntil(condition: () -> Boolean) {
        // Each pass idles the main looper, fails once 30 s have passed, then sleeps 5 ms so work
        // on other threads can post its results.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
    }

    /** The value at a database path, read as the app reads it. */
    fun read(path: String): Any? {
        var value: Any? = null
        var done = false
        // The callback is awaited by pumping the main looper; a cancel leaves done false, so the
        // read then fails by timeout.
        db.getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value; done = true }
            override fun onCancelled(error: DatabaseError) {}
        })
        idleUntil { done }
        return value
    }

    /**
     * Waits until a posted event of type T passes match, then returns the earliest such event.
     * Reified T keeps the is-check working inside the inline lambdas, and the default match takes
     * the first event of that type.
     */
    inline fun <reified T> event(crossinline match: (T) -> Boolean = { true }): T {
        idleUntil { events.any { it is T && match(it) } }
        return events.first { it is T && match(it) } as T
    }

    /** Google sign-in, then registration under the nickname when the backend asks for one. */
    fun signIn(uid: String, nickname: String) {
        val states = mutableListOf<AuthState>()
        val subscription = userService.subscribeToUpdates { states += it }
        userService.onGoogleSignIn(GoogleSignInAccount(uid, uid, "$uid@example.com", nickname, null))
        // Sign-in either logs the user in at once or reports SignInSuccess without logging in;
        // only in the second case is registration under the nickname needed.
        idleUntil { userService.isLoggedIn || states.any { it is AuthState.SignInSuccess } }
        if (!userService.isLoggedIn) userService.registerAccount(nickname, null, null)
        idleUntil { userService.isLoggedIn }
        // The auth listener is needed only during sign-in and is dropped so later updates don't
        // keep filling the local list.
        subscription.unsubscribe()
    }

    fun close() {
        // The order is deliberate: stop collecting events, sign out, and wait until the io pool is
        // idle. Only then are the backend stopped and the bus renewed, so io work started by the
        // sign-out finishes while the backend still runs.
        eventSubscription.unsubscribe()
        if (userService.isLoggedIn) userService.signOut()
        IoWork.await(::idleUntil)
        backend.stop()
        TestBus.renew()
    }
}
