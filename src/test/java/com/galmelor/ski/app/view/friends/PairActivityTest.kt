/*
 * Covers the pairing screen. It shows the user's own pairing token as a QR code, shares it as a
 * short link, asks again for a short link that failed or was lost when the screen turned, and adds
 * a friend from a scanned code. The tests go through the bed's backend and its short-link service.
 * openWithShortLinks replaces the activity's dynamicLinkApi after create and before start, so the
 * screen's requests get the given answer. It also returns the real service so a test can put it
 * back. share presses the share button and reads the text out of the chooser intent.
 */
package com.galmelor.ski.app.view.friends

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import app.remote.ShortLinkApi
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.R
import com.galmelor.ski.app.backendAs
import com.galmelor.ski.app.gcm.SkiGcmListenerService
import com.galmelor.ski.app.remote.ro.NewPairRo
import com.galmelor.ski.app.remote.ro.ShortUrlRo
import com.galmelor.ski.app.remote.ro.UrlRo
import com.galmelor.ski.app.remote.ro.UserRo
import com.galmelor.ski.app.start
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rx.Observable
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder

/** C3: pairing with a friend. */
@RunWith(RobolectricTestRunner::class)
class PairActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun ownCodeShowsAsQrAndIsSharedAsShortLink() {
        bed.signIn("anna", "Anna")
        val pair = bed.launch(PairActivity::class.java).get()
        val qr = pair.findViewById<ImageView>(R.id.qrcodeImage)
        bed.idleUntil { qr.drawable != null }
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        // getPixels fills the ARGB ints row by row with a stride of the bitmap width, the layout
        // RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Read as the pure code it is: without the hint the reader's finder misreads about one code in 16.
        val token = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // The code is Anna's pairing token at the backend: Ben pairs with it.
        bed.backendAs("ben").register(UserRo("Ben", null)).toBlocking().first()
        // The decoded text works as a pairing token: a second user registers and pairing with it
        // returns SUCCESS.
        assertEquals("SUCCESS", bed.backendAs("ben").addPair(NewPairRo(token)).toBlocking().first())

        val text = share(pair)
        val link = Regex("http://127.0.0.1:8089/l/\\S+").find(text)!!.value
        // Redirects are turned off so the Location header of the short link itself can be read.
        val target = (URL(link).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")
        // The target is URL-encoded, so it is decoded before the token and nick query is looked
        // for.
        assertTrue(target, URLDecoder.decode(target, "UTF-8").contains("token=$token&nick=Anna"))
    }

    /** Presses share and answers the text of the share sheet that opens. */
    private fun share(pair: PairActivity): String {
        pair.findViewById<Button>(R.id.share_code_button).performClick()
        var chooser: Intent? = null
        // The chooser may only start after background work, so the bed idles until one appears and
        // keeps it.
        bed.idleUntil { shadowOf(pair).nextStartedActivity?.also { chooser = it } != null }
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared text is that
        // intent's EXTRA_TEXT.
        return chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** The screen, its short links answered as given; the second value is the app's own short-link service. */
    private fun openWithShortLinks(answer: Observable<ShortUrlRo>): Pair<ActivityController<PairActivity>, ShortLinkApi> {
        val controller = Robolectric.buildActivity(PairActivity::class.java).create()
        // The real service is kept before the swap so a test can restore it.
        val service = controller.get().dynamicLinkApi
        controller.get().dynamicLinkApi = object : ShortLinkApi {
            // Every request, whatever the key and URL, gets the same observable.
            override fun createShortUrl(apiKey: String, longUrl: UrlRo) = answer
        }
        // Because the swap happens before start, the fake is already in place when the screen
        // starts and resumes.
        return controller.start().resume().visible() to service
    }

    @Test
    fun aShortLinkThatFailedOrWasDroppedByATurnOfTheScreenIsAskedForAgainOnShare() {
        bed.signIn("anna", "Anna")
        // The short-link service can't be reached when the code comes, and then can.
        val (failed, service) = openWithShortLinks(Observable.error(IOException("offline")))
        // The error shows as a network problem while the screen keeps its code.
        bed.idleUntil { "Network problem" in bed.texts(failed.get().window.decorView) }
        // With the real service back, the share press must ask for a link again and get one.
        failed.get().dynamicLinkApi = service
        assertTrue(share(failed.get()).contains("http://127.0.0.1:8089/l/"))
        failed.close()

        // The screen turns while its short link is asked for.
        val turned = openWithShortLinks(Observable.never()).first
        bed.idleUntil { turned.get().findViewById<ImageView>(R.id.qrcodeImage).drawable != null }
        // The instance recreate builds has no link yet, and its share still produces one.
        assertTrue(share(turned.recreate().get()).contains("http://127.0.0.1:8089/l/"))
        turned.close()
    }

    @Test
    fun aScannedCodeAddsTheFriendAndAFriendPushShowsTheSnackbar() {
        bed.backendAs("ben").register(UserRo("Ben", null)).toBlocking().first()
        val token = bed.backendAs("ben").getToken().toBlocking().first().token
        bed.signIn("anna", "Anna")
        val pair = bed.launch(PairActivity::class.java).get()
        // A FRIEND push carrying the friend's nickname shows the snackbar on the open pairing
        // screen.
        bed.start(SkiGcmListenerService::class.java, Intent().putExtra("messageType", "FRIEND").putExtra("originNickname", "Ben"))
        bed.idleUntil { "Ben is now your friend." in bed.texts(pair.window.decorView) }

        val scanner = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.google.zxing.client.android"; name = "Scan" } }
        // A scanner activity is registered for the SCAN intent so the scan button has something to
        // start.
        shadowOf(bed.app.packageManager).addResolveInfoForIntent(Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner)
        pair.findViewById<Button>(R.id.qrcodeScan).performClick()
        // Answers the scan with RESULT_OK and the friend's token as SCAN_RESULT, the reply the
        // screen reads.
        shadowOf(pair).receiveResult(shadowOf(pair).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", token))
        // A successful pairing closes the screen, and the friend's nick is then stored under the
        // user's friends.
        bed.idleUntil { pair.isFinishing }
        assertEquals("Ben", bed.read("prod/users/anna/friends/ben/nick"))
        bed.idleUntil { bed.injected.friendSync.getFriendStore().friends.map { it.name } == listOf("Ben") }
    }
}
