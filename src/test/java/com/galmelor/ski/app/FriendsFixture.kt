package com.galmelor.ski.app

import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import app.data.RemoteQueryImpl
import app.remote.ApiService
import com.galmelor.ski.app.remote.ro.NewPairRo
import com.galmelor.ski.app.remote.ro.PositionRo
import com.galmelor.ski.app.remote.ro.PositionUpdateRo
import com.galmelor.ski.app.remote.ro.UserRo
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The stub backend as another user reaches it, through the app's own RemoteQueryImpl. */
fun AppTestBed.backendAs(uid: String): ApiService =
    RemoteQueryImpl("ski-app", "ski-app-secret", "http://127.0.0.1:8089/", Gson()).getSecureApi(uid).toBlocking().first()

/** Two users and their friendship: Ben (registered at the backend, sharing) and Anna, signed in through the app. */
fun AppTestBed.annaAndBen() {
    backendAs("ben").register(UserRo("Ben", null)).toBlocking().first()
    put("prod/users/ben/options/masterSharing", true)
    signIn("anna", "Anna")
    val token = backendAs("ben").getToken().toBlocking().first().token
    backendAs("anna").addPair(NewPairRo(token)).toBlocking().first()
    idleUntil { read("prod/users/anna/friends/ben") != null }
}

/** Ben sends his positions; the answer holds Anna's stored trail (its latitudes), if any. */
fun AppTestBed.benSends(vararg positions: PositionRo): List<Double>? =
    backendAs("ben").updatePositions(PositionUpdateRo("ben", positions.toList())).toBlocking().first()
        .friendsTrail.firstOrNull { it.friendId == "anna" }?.trail?.map { it.lat }

/** The area Alpa (lat 47.0-47.02, lon 11.0-11.02) in the area summaries. */
fun AppTestBed.putAlpa() = put("prod/detailedAreaSummaries/alpa",
    mapOf("id" to "alpa", "name" to "Alpa", "b" to mapOf("l" to 11.0, "r" to 11.02, "b" to 47.0, "t" to 47.02)))

/** A GPS fix, as the platform LocationManager (Robolectric's) hands it on; fixes are apart by [second]. */
fun AppTestBed.fix(lat: Double, lon: Double, second: Long) {
    val location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 5f; time = second * 1000
        elapsedRealtimeNanos = TimeUnit.SECONDS.toNanos(second)
    }
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
}

/** Starts a service as Android does (create, then the start command), e.g. a push or OP=START. */
fun <T : Service> AppTestBed.start(type: Class<T>, intent: Intent): T =
    Robolectric.buildService(type, intent).create().startCommand(0, 1).get()
