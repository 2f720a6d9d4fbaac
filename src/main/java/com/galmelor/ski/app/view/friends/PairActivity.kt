/*
 * Lets two users pair as friends, either by showing a pairing token as a QR code and a shareable
 * short link, or by scanning another user's code. On create, a saved token younger than 15 minutes
 * is reused; otherwise a fresh one is fetched. Each fetched token is drawn as a QR bitmap and
 * turned into a short link at once, through a Retrofit client built here. A share press reads that
 * link from a cache or waits on a subject fed by the short-link request. A scanned token is sent
 * to the server, and the token, its fetch time and the short link survive recreation through the
 * saved instance state.
 */
package com.galmelor.ski.app.view.friends

import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.remote.ShortLinkApi
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.integration.android.IntentIntegrator
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.UrlRo
import app.attrs.Injector
import event.EventBus
import app.events.FriendAddedEvent
import jp.wasabeef.glide.transformations.CropCircleTransformation
import java.net.URLEncoder
import javax.inject.Inject
import logging.Logger
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import app.remote2.AuthSession
import app.remote2.FriendSync
import app.remote2.LocationRepository
import com.google.gson.Gson
import app.area3.sendRequest

class PairActivity : AppCompatActivity(), View.OnClickListener {
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var friendService: FriendSync
    @Inject lateinit var userService: AuthSession
    @Inject lateinit var dataService: LocationRepository
    @Inject lateinit var bus: EventBus
    @Inject lateinit var gson: Gson

    private var shortLinkSubscription: Subscription? = null
    private var friendAddSubscription: Subscription? = null
    private var shareSubscription: Subscription? = null
    /**
     * Carries short links from createShortLink to a share waiting in urlObservable. A
     * PublishSubject replays nothing, so a link emitted earlier reaches later shares only through
     * lastShortUrl.
     */
    private val urlSubject: PublishSubject<String> = PublishSubject.create()
    lateinit var dynamicLinkApi: ShortLinkApi
    /**
     * Cached short link for lastToken; when it is set, a share completes at once without a
     * request.
     */
    private var lastShortUrl: String? = null

    private var lastToken: String? = null
    /**
     * Wall-clock millis when lastToken was fetched, compared with TOKEN_VALIDITY_MS in onCreate.
     */
    private var lastTokenTime: Long = 0
    private var eventSubscription: Subscription? = null

    lateinit var shareButton: Button
    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * 15 * 60 * 1000 = 900000 ms. A token fetched at time T and restored at T + 600000 is
         * reused; restored at T + 960000 it is fetched again.
         */
        private const val TOKEN_VALIDITY_MS = 15 * 60 * 1000
        /**
         * Opaque white and black in ARGB_8888: -0x1 is 0xFFFFFFFF and -0x1000000 is 0xFF000000.
         */
        private const val WHITE_PIXEL = -0x1
        private const val BLACK_PIXEL = -0x1000000
        private const val QR_WIDTH = 400
        private const val QR_HEIGHT = 400
    }

    private fun dismissProgress() {
        // Clearing the field makes showProgress build a new dialog next time instead of reshowing
        // a dismissed one.
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.friends_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.apply {
                setHomeButtonEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setTitle(R.string.pair_with_friend)
            }
        } else {
            Logger.warn("Null actionbar found")
        }
    }

    private fun requestShare(nickname: String) {
        shareButton.isEnabled = false
        // A short link whose request failed, or was dropped when the screen was recreated, is
        // asked for again.
        if (lastShortUrl == null && shortLinkSubscription?.isUnsubscribed != false) lastToken?.let { createShortLink(it, nickname) }

        // first() takes one URL and then ends. The share button stays disabled until a short link
        // is available or its request fails; a new press replaces a share still waiting.
        shareSubscription?.unsubscribe()
        shareSubscription = urlObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .first()
            .subscribe { url ->
                run {
                    shareButton.isEnabled = true

                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        val text = String.format(getString(R.string.dyn_add_friend_text), nickname, url)
                        putExtra(Intent.EXTRA_SUBJECT, "Add me as a friend to Snow Maps")
                        putExtra(Intent.EXTRA_TEXT, text)
                    }

                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                }
            }
    }

    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.loading))
                isIndeterminate = true
            }
        }

        progressDialog!!.show()
    }

    private fun showSnackbar(viewId: Int, message: String, duration: Int) {
        // If the view is not in the current layout, no snackbar is shown.
        findViewById<View>(viewId)?.let { view ->
            Snackbar.make(view, message, duration).show()
        }
    }

    private fun showShareCode(token: String) {
        // The picture loads only when a URL is known; it is cropped to a circle and cached on
        // disk.
        userService.userPictureUrl?.let {
            Glide.with(this).load(it).diskCacheStrategy(DiskCacheStrategy.ALL).
                    transform(CropCircleTransformation(baseContext)).
                    into(findViewById<ImageView>(R.id.profile_circle))
        }

        val qrImageView = findViewById<ImageView>(R.id.qrcodeImage)

        // A WriterException only prints its stack trace and leaves the previous image. An
        // IllegalArgumentException during encoding makes createQrBitmap return null, which clears
        // the image.
        try {
            val bitmap = createQrBitmap(token)
            qrImageView.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    private fun createShortLink(token: String, name: String) {
        val domain = getString(R.string.dyn_link_domain)
        val deeplinkTemplate = getString(R.string.dyn_link_add_friend)
        // The template gets the token first and the name second.
        val deeplink = String.format(deeplinkTemplate, token, name)
        // Only the deep link is URL-encoded, because it is nested inside the link parameter; the
        // package and store values are appended as they are.
        val shareUrl = "$domain?link=" + URLEncoder.encode(deeplink, "UTF-8") +
                "&apn=" + getString(R.string.dyn_android_package) +
                "&ibi=" + getString(R.string.dyn_ios_package) +
                "&isi=" + getString(R.string.dyn_ios_app_store_id)

        // The request runs on the io scheduler set in onCreate and is observed on the main thread.
        // Success caches the link before emitting it. Failure re-enables the share button that
        // requestShare disabled and leaves lastShortUrl null, so the next press asks again.
        shortLinkSubscription = dynamicLinkApi.createShortUrl(getString(R.string.fbWebApiKey), UrlRo(shareUrl)).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { result ->
                lastShortUrl = result.shortLink
                urlSubject.onNext(result.shortLink)
            }) { ex ->
                Logger.logError("Error with dynamic url REST api", ex)
                shareButton.isEnabled = true
                showSnackbar(R.id.friendsView, getString(R.string.error_network_problem), Snackbar.LENGTH_SHORT)
            }
    }

    @Throws(WriterException::class)
    private fun createQrBitmap(qrCodeData: String): Bitmap? {
        var bitMatrix: BitMatrix? = null
        try {
            // An IllegalArgumentException from encoding becomes a null result instead of
            // propagating.
            bitMatrix = MultiFormatWriter().encode(qrCodeData, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, null)
        } catch (e: IllegalArgumentException) {
            return null
        }

        val bitMatrixWidth = bitMatrix!!.width
        val bitMatrixHeight = bitMatrix.height
        val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)
        for (y in 0 until bitMatrixHeight) {
            // Pixels are stored row by row: with a width of 400, pixel (3, 2) lands at index 2 *
            // 400 + 3 = 803.
            val offset = y * bitMatrixWidth
            for (x in 0 until bitMatrixWidth) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) BLACK_PIXEL else WHITE_PIXEL
            }
        }

        val bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888)
        // The stride equals the width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight)
        return bitmap
    }

    private fun requestToken() {
        // Without a display name nothing is fetched, so the share button stays disabled and no
        // code is shown.
        val name = userService.displayName ?: return
        // On success the token is stored with its time for reuse after recreation and drawn as a
        // QR code. It is also turned into a short link right away, so a later share press can find
        // the link cached.
        dataService.fetchPairingToken().observeOn(AndroidSchedulers.mainThread()).subscribe({ token ->
            shareButton.isEnabled = true
            lastToken = token
            lastTokenTime = System.currentTimeMillis()
            showShareCode(token)

            createShortLink(token, name)
        }, { ex ->
            Logger.error("error", ex)
            showSnackbar(R.id.friendsView, getString(R.string.error_network_problem), Snackbar.LENGTH_SHORT)
        })
    }

    private fun urlObservable(): Observable<String> {
        var observable: Observable<String>? = null
        // A cached link is emitted at once; otherwise the caller waits for the next value pushed
        // to urlSubject.
        lastShortUrl?.let {
            observable = Observable.just(it)
        }
        if (observable === null) {
            observable = urlSubject
        }

        return observable!!
    }

    private fun addFriend(token: String): Subscription {
        // The returned subscription is kept so onDestroy can cancel it. The second callback
        // refreshes the friend list and closes the screen; the third reports failure in a
        // snackbar.
        return sendRequest(
            dataService,
            token,
            { dismissProgress() },
            {
                friendService.refreshFriends()

                ActivityCompat.finishAfterTransition(this)
            },
            { showSnackbar(R.id.friendsView, getString(R.string.error_adding_friend), Snackbar.LENGTH_SHORT) }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // parseActivityResult returns null for results not from the scanner, and contents is null
        // when the scan was cancelled, so only a completed scan adds a friend.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        if (result != null) {
            result.contents?.let { token ->
                showProgress()
                // The progress dialog is shown before the request starts, and the first callback
                // dismisses it.
                friendAddSubscription = addFriend(token)
            }
        }
    }

    override fun onClick(v: View) {
        // Only the scan button is registered with this listener, so any click starts the scanner.
        IntentIntegrator(this).initiateScan()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).injectPairActivity(this)

        // The short-link client is built per activity. Its calls run on the io scheduler, and each
        // subscriber here switches to the main thread itself.
        val retrofit =
            Retrofit
            .Builder()
            .baseUrl(getString(R.string.short_link_url))
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
            .build()

        dynamicLinkApi = retrofit.create(ShortLinkApi::class.java)

        // State is restored before the layout is set, so the share button and token checks below
        // can use it.
        savedInstanceState?.let {
            lastTokenTime = it.getLong("LAST_TOKEN_TIME")
            lastToken = it.getString("LAST_TOKEN")
            lastShortUrl = it.getString("LAST_SHORT_URL")
        }

        setContentView(R.layout.pairing)

        shareButton = findViewById(R.id.share_code_button)

        // requestToken re-enables the button once a token arrives.
        if (lastToken == null) {
            shareButton.isEnabled = false
        }

        shareButton.setOnClickListener {
            userService.displayName?.let { name ->
                requestShare(name)
            }
        }

        findViewById<Button>(R.id.qrcodeScan).setOnClickListener(this)

        lastToken?.let {
            // A restored token still within its validity is redrawn without a request; an expired
            // or missing one triggers requestToken.
            if (lastTokenTime + TOKEN_VALIDITY_MS >= System.currentTimeMillis()) {
                showShareCode(it)
            } else {
                requestToken()
            }
        } ?: requestToken()

        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_empty, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending short-link and add-friend requests so their callbacks do not touch a
        // destroyed activity.
        shortLinkSubscription?.unsubscribe()
        friendAddSubscription?.unsubscribe()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up navigation closes the screen with its exit transition rather than opening a
            // parent screen.
            ActivityCompat.finishAfterTransition(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dropped when the screen leaves the foreground. The event subscription is
        // released too, so friend-added snackbars appear only while the screen is resumed.
        dismissProgress()
        eventSubscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // This pairs with the unsubscribe in onPause, so each resume holds exactly one bus
        // subscription.
        eventSubscription = bus.subscribeKClass(FriendAddedEvent::class) {
            val snackbarMessage = String.format(getString(R.string.added_friend), it.nickname)
            showSnackbar(R.id.friendsView, snackbarMessage, Snackbar.LENGTH_SHORT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read in onCreate.
        outState.putLong("LAST_TOKEN_TIME", lastTokenTime)
        outState.putString("LAST_TOKEN", lastToken)
        outState.putString("LAST_SHORT_URL", lastShortUrl)
        super.onSaveInstanceState(outState)
    }
}
