/*
 * Runs the app's main screen: a navigation drawer, a collapsing toolbar with an area header image,
 * an ad banner and a grid of cards. onCreate calls init, which picks the database environment from
 * an admin preference and then takes one of two creation paths. On the first creation in the
 * process, dependency injection runs on an io thread while the UI thread inflates and binds views.
 * initServices then blocks on dependencyLatch before it touches any injected service. After that
 * it wires the Google API client, invite handling, event-bus subscriptions, a start counter and
 * the card list, and refreshGui rebuilds the cards and header whenever the sign-in state or area
 * changes. The static setupDone flag outlives activity instances, so only the first creation in
 * the process posts AppStarted and injects in the background.
 */
package com.galmelor.ski.app

import app.recommend.CardAdapter
import analytics.AnalyticsEvents
import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.transition.TransitionInflater
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.area.card.AreaCardView
import app.area.card.Card
import app.area.card.DebugCard
import app.area.card.FriendsCardView
import app.area.card.RecommendedAreasCard
import app.area.card.SignInCard
import app.area.card.UpgradeCard
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.appinvite.AppInvite
import com.google.android.gms.appinvite.AppInviteReferral
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.app.remote.ro.PositionUpdateRo
import com.galmelor.ski.app.view.feedback.FeedbackMainActivity
import com.galmelor.ski.app.view.friends.EmptyLocationSenderService
import com.galmelor.ski.app.view.friends.LocationToFriendsUpdateService
import com.galmelor.ski.app.view.helpabout.HelpMainActivity
import com.galmelor.ski.app.view.map.MapActivity
import com.galmelor.ski.app.view.promote.PromoteActivity
import com.galmelor.ski.app.view.settings.SettingsActivity
import app.attrs.Injector
import event.EventBus
import app.events.AppEvent
import app.events.AppStarted
import app.events.AreaCouldNotLoad
import app.events.FriendsSnapshot
import app.events.UserPremiumStateChanged
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger
import app.areas2.InfoDialog
import app.data.DbEnv
import app.data.DozeManager
import app.data.GoogleSignInService
import app.data.GcmPositionSender
import app.remote.RemoteDataSource
import rx.Observable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.remote2.AreaRepository
import app.remote2.AreaSummariesSource
import app.remote2.AuthSession
import app.remote2.SignInService
import app.remote2.FriendSync
import app.remote2.LocationRepository
import jp.wasabeef.glide.transformations.CropCircleTransformation
import app.area3.sendRequest
import app.area3.loadImage
import app.area3.loadImageWithThumbnail

class MainActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    @Volatile
    @Inject
    lateinit var userService: AuthSession

    @Volatile
    @Inject
    lateinit var areaService: AreaRepository

    @Volatile
    @Inject
    lateinit var dataService: LocationRepository

    @Volatile
    @Inject
    lateinit var areaSummaryService: AreaSummariesSource

    @Volatile
    @Inject
    lateinit var gson: Gson

    @Volatile
    @Inject
    lateinit var bus: EventBus

    @Volatile
    @Inject
    lateinit var remoteDataSource: RemoteDataSource

    @Volatile
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Volatile
    @Inject
    lateinit var friendService: FriendSync


    private var optionsMenu: Menu? = null

    lateinit var mDrawerLayout: DrawerLayout

    lateinit var mNavigationView: NavigationView

    lateinit var mAdView: AdView

    lateinit var cardRecyclerView: RecyclerView

    private lateinit var signInService: SignInService

    private lateinit var collapsingToolbar: CollapsingToolbarLayout

    private lateinit var imageHeader: ImageView

    lateinit var mGoogleApiClient: GoogleApiClient

    /**
     * Overwritten by each addFriend call and unsubscribed in onDestroy.
     */
    private var addFriendSubscription: Subscription? = null

    /**
     * Lives from onResume to onPause, so at most one such bus subscription is held while the
     * activity is resumed.
     */
    private var resumeSubscription: Subscription? = null

    private var premiumSubscription: Subscription? = null

    private var friendSubscription: Subscription? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Registered by a SignInCard through setSignInFlow. onActivityResult routes sign-in results to
     * it, and shouldRetrySignIn asks it whether sign-in is running.
     */
    private var signInFlow: SignInCard? = null

    /**
     * Handed to CardAdapter so the cards can restore state after recreation.
     */
    private var savedState: Bundle? = null

    /**
     * The current card list, replaced only by initServices and refreshGui. Save, restore, pause
     * and destroy all iterate this list.
     */
    var cards: List<Card> = emptyList()
        private set

    lateinit var adapter: CardAdapter

    private val dataLatch = CountDownLatch(2)

    private val dependencyLatch = CountDownLatch(1)

    var isReady = true
        private set

    /**
     * Becomes false when the admin preference names an environment other than "prod". Titles then
     * get an environment prefix and the promote menu item stays hidden.
     */
    private var isProdMode = true

    /**
     * Read at each creation. It gives the grid two columns and hides the ad banner.
     */
    private var isLandscape = false

    /**
     * Reset at every init and set only after initServices has subscribed to events, so onResume
     * does not refresh before the services and cards exist.
     */
    @Volatile
    private var injectionDone = false


    private fun init(savedInstanceState: Bundle?) {
        Logger.debug("LC - onCreate : " + savedInstanceState)
        savedState = savedInstanceState
        if (!"".isNullOrEmpty()) {
            isProdMode = "" == "prod"
            DbEnv.env = ""
        } else {
            // The default "prod" leaves prod mode on. Any other stored value switches DbEnv.env,
            // e.g. "staging" sets DbEnv.env to "staging" and later titles read "staging <area>".
            var dbEnv = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_ADMIN_DB_ENV", "prod")
            // getString can still return null when the stored value itself is null, so fall back
            // to "prod".
            if (dbEnv == null) {
                dbEnv = "prod"
            }
            if (dbEnv != "prod") {
                isProdMode = false
                DbEnv.env = dbEnv
            }
        }


        if (!isProdMode) {
            Logger.debug("WARNING: RUNNING IN NON PROD MODE")
        }

        // Slide-in animation for this screen. onPause sets the opposite pair.
        overridePendingTransition(R.anim.activity_in_left_to_right, R.anim.activity_out_left_to_right);


        // Orientation is read once per creation. A rotation recreates the activity, so the column
        // count and ad visibility follow it.
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        injectionDone = false
        // setupDone lives in the companion, so it survives recreation within the process. Once it
        // is set, injection runs inline on the main thread instead of in the background.
        if (setupDone) {
            onCreateRestart()
        } else {
            doFirstLoad()
        }
    }


    private fun onCreateRestart() {

        // We've setup before and the activity is being recreated.
        Injector.get(this).injectMainActivity(this)
        // Injection has already finished synchronously above, so the latch opens at once and
        // initServices does not block.
        dependencyLatch.countDown()

        setContentView(R.layout.activity_main_content)

        bindDrawerViews()

        // Both path methods release dataLatch twice, once per count, bringing it to zero.
        dataLatch.countDown()
        dataLatch.countDown()
        initServices()
    }

    private fun doFirstLoad() {

        Logger.debug("LC - doFirstLoad")

        // inject on a background thread; initServices() waits on dependencyLatch
        Single.just(1)
                .observeOn(Schedulers.io())
                .map {
                    // The timing is taken in nanoseconds and divided by 1,000,000 for the log,
                    // e.g. 42,000,000 ns prints 42ms.
                    val nanoTime = System.nanoTime()
                    Injector.get(this).injectMainActivity(this@MainActivity)
                    Logger.debug("TIMING Dependency injection finished in " + (System.nanoTime() - nanoTime) / 1000000 + "ms")
                    // This releases initServices, which is blocked on the main thread at
                    // dependencyLatch.await().
                    dependencyLatch.countDown()
                }
                .subscribe()

        // Inflating the layout and binding views overlaps with injection on the io thread, because
        // none of these steps need injected fields.
        setContentView(R.layout.activity_main_content)

        bindDrawerViews()

        dataLatch.countDown()
        dataLatch.countDown()
        initServices()

    }

    private fun initServices() {
        // Requests an ID token for the server OAuth key plus the email, so sign-in results can be
        // verified by the backend.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.oauth2_server_key))
                .requestEmail()
                .build()
        // enableAutoManage ties the client's connection to this activity's lifecycle, and
        // connection failures arrive in onConnectionFailed.
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(AppInvite.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        signInService = GoogleSignInService(mGoogleApiClient)

        // With autoLaunchDeepLink false, this only reads an invite that may have opened the app.
        // The callback parses the "token" and "nick" query values from the deep link.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, false)
                .setResultCallback { result ->
                    if (result.status.isSuccess) {
                        val deepLink = AppInviteReferral.getDeepLink(result.invitationIntent)
                        val sanitizer = UrlQuerySanitizer(deepLink)
                        val token = sanitizer.getValue("token")
                        val nick = sanitizer.getValue("nick")
                        val userId = userService.userId
                        // Without a user id the invite is stashed under
                        // PENDING_TOKEN/PENDING_NICK, and onSignInFinished consumes it after
                        // sign-in. A null value passed to putString removes that key, so a partial
                        // invite is never replayed.
                        if (userId == null) {
                            sharedPreferences.edit()
                                    .putString("PENDING_TOKEN", token)
                                    .putString("PENDING_NICK", nick).apply()
                            val message = String.format(getString(R.string.sign_in_before_adding_friends), nick)
                            showSnackbar(message, Snackbar.LENGTH_LONG)
                        } else if (nick != null && token != null) {
                            addFriend(nick, token, userId, false)
                        }
                    }
                }

        // These lookups run before the await because they need only the inflated layout.
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        imageHeader = findViewById(R.id.image_header)
        mAdView = findViewById(R.id.adView)
        cardRecyclerView = createCardRecyclerView()
        setupToolbar()
        setupDrawer()
        checkPlayServices()

        // Blocks the main thread until injection finishes. Every line below reads injected fields.
        dependencyLatch.await()

        // syncPushToken also flips setupDone and posts AppStarted on the first run, so it must
        // come after injection.
        syncPushToken()
        subscribeFriendEvents()
        subscribePremiumEvents()
        injectionDone = true

        // The counter grows on every creation, including recreation on rotation. The first launch
        // reads 0 and stores 1. On the fourth creation it stores 4, which passes the "> 3" tests
        // in buildCards and updateAdVisibility.
        val startCount = sharedPreferences.getInt("STARTCOUNT", 0)
        sharedPreferences.edit().putInt("STARTCOUNT", startCount + 1).apply()

        // This first build fills the adapter. refreshGui below builds the list again but swaps it
        // in only if the layouts differ.
        cards = buildCards()
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.card_change)
        adapter = CardAdapter(transition, savedState)
        adapter.setCards(cards)
        cardRecyclerView.adapter = adapter

        requestLocationPermission()
        refreshGui()
    }

    /**
     * One column in portrait, two in landscape, both scrolling vertically.
     */
    private fun createCardRecyclerView(): RecyclerView {
        val recyclerView = findViewById<RecyclerView>(R.id.card_recycler_view)
        recyclerView.layoutManager = StaggeredGridLayoutManager(if (isLandscape) 2 else 1, StaggeredGridLayoutManager.VERTICAL)
        return recyclerView
    }

    /**
     * Builds cards in a fixed order: sign-in, area, friends, upgrade, recommended, debug. Only
     * RecommendedAreasCard is always present. For example, a logged-out user with no home area and
     * a start count of 2 gets [SignInCard, RecommendedAreasCard].
     */
    private fun buildCards(): List<Card> {
        val cards = ArrayList<Card>()

        if (!userService.isLoggedIn) {
            cards.add(SignInCard(this, signInService, userService, remoteDataSource, sharedPreferences))
        }

        if (hasChosenArea()) {
            cards.add(AreaCardView(areaService,sharedPreferences,bus,userService,getString(R.string.temperature_units), getString(R.string.distance_units), gson, this))
        }

        if (userService.isLoggedIn) {
            cards.add(FriendsCardView(friendService, bus, userService, gson, this))
        }

        // Same threshold as the ads, so the upgrade card appears from the fourth start on for
        // non-premium users.
        val overStartCountLimit = sharedPreferences.getInt("STARTCOUNT", 0) > 3
        if ( !userService.isPremium && overStartCountLimit) {
            cards.add(
                    UpgradeCard(this))
        }

        cards.add(RecommendedAreasCard(areaSummaryService, userService, bus, this))

        // Only admins get the debug card.
        if (userService.isAdmin && "".isEmpty()) {
            cards.add(DebugCard(userService, sharedPreferences, this))
        }

        return cards
    }

    private fun closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Hides the banner in landscape, on tablets, for premium users and during the first three
     * starts. Otherwise it shows the banner and loads a fresh ad request on every call.
     */
    private fun updateAdVisibility() {
        val adsEnabled = !userService.isPremium

        val endTrialPeriod = sharedPreferences.getInt("STARTCOUNT", 0) > 3

        if (isLandscape || resources.getBoolean(R.bool.isTablet)
                || !adsEnabled
                || !endTrialPeriod) {
            mAdView.visibility = View.GONE
        } else {
            mAdView.visibility = View.VISIBLE
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        }
    }

    /**
     * Uploads the stored FCM token only when the user is logged in, a token exists and
     * SENT_FCM_TOKEN_TO_SERVER is still false.
     */
    private fun syncPushToken() {
        if (userService.isLoggedIn) {
            if (!sharedPreferences.getBoolean("SENT_FCM_TOKEN_TO_SERVER", false)) {
                val fcmToken = sharedPreferences.getString("FCM_TOKEN", null)
                if (fcmToken != null) {
                    remoteDataSource.uploadFcmToken(fcmToken)
                }
            }
        }
        // Runs once per process. Later creations see setupDone and go through onCreateRestart.
        if (!setupDone) {
            setupDone = true
            bus.post(AppStarted())
        }
    }

    /**
     * A home area counts as chosen whenever its id is non-null.
     */
    private fun hasChosenArea(): Boolean {
        val selectedAreaId = userService.homeAreaId
        return selectedAreaId != null
    }

    private fun logMapOpen() {
        val selectedAreaId = userService.homeAreaId
        // A missing home area id is logged as an empty string.
        AnalyticsEvents.logJumpToMap(this, "map_open", selectedAreaId ?: "", userService.homeAreaName)
    }

    private fun openMap() {
        closeDrawer()
        val intent = Intent(this.applicationContext, MapActivity::class.java)
        this.startActivity(intent)
    }

    /**
     * Opens the drawer behind the dialog so the help text can point at it. onMapClicked calls this
     * when no area is chosen.
     */
    private fun showHelpDialog() {
        mDrawerLayout.openDrawer(GravityCompat.START)
        AlertDialog.Builder(this)
                .setMessage(R.string.get_started_help)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    /**
     * Returns true only on SUCCESS. A resolvable error shows Play services' own dialog, and any
     * other error finishes the activity. initServices does not use the return value.
     */
    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)?.show()
            } else {
                Logger.error("This device is not supported.")
                finish()
            }
            return false
        }
        return true
    }

    private fun setupToolbar() {
        Logger.debug("LC - setupToolbar")
        val toolbar = findViewById<Toolbar>(R.id.main_activity_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white)
            actionBar.setDisplayHomeAsUpEnabled(true)
        } else {
            Logger.debug("Null action bar")
        }
    }

    /**
     * The toggle is only registered as a drawer listener here. Opening and closing come from
     * onOptionsItemSelected and the nav handlers.
     */
    private fun setupDrawerToggle() {
        val drawerToggle = object : ActionBarDrawerToggle(this,
                mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
        }
        mDrawerLayout.addDrawerListener(drawerToggle)
    }

    /**
     * The feedback pane sits outside the navigation menu, so it gets its own click listener that
     * leads to the same openFeedback.
     */
    private fun setupNavigationListeners(navigationView: NavigationView) {
        val feedbackPane = findViewById<ViewGroup>(R.id.feedback_pane)
        feedbackPane.setOnClickListener {
            openFeedback()
        }


        navigationView.run {
            setNavigationItemSelectedListener {
                when (it.itemId) {
                    R.id.nav_feedback -> openFeedback()
                    R.id.nav_settings -> {
                        mDrawerLayout.closeDrawer(GravityCompat.START)
                        val intent = Intent(this@MainActivity.applicationContext, SettingsActivity::class.java)
                        this@MainActivity.startActivity(intent)
                    }
                    R.id.nav_help -> {
                        mDrawerLayout.closeDrawer(GravityCompat.START)
                        val intent = Intent(this@MainActivity.applicationContext, HelpMainActivity::class.java)
                        this@MainActivity.startActivity(intent)
                    }
                    R.id.nav_promote_area -> {
                        mDrawerLayout.closeDrawer(GravityCompat.START)
                        val intent = Intent(this@MainActivity.applicationContext, PromoteActivity::class.java)
                        this@MainActivity.startActivity(intent)
                    }
                    else -> {
                        // Items with no case here just close every drawer.
                        mDrawerLayout.closeDrawers()
                    }
                }
                // Returning false means the tapped item is not shown as the selected menu item.
                false
            }
        }
    }

    private fun openFeedback() {
        mDrawerLayout.closeDrawer(GravityCompat.START)
        val intent = Intent(applicationContext, FeedbackMainActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)

    }

    /**
     * Returning true shows the inflated menu. The map action is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        optionsMenu = menu
        return true
    }


    private fun setupDrawer() {
        setupDrawerToggle()
        setupNavigationListeners(mNavigationView)
    }

    /**
     * On every premium change the ad banner is re-evaluated. The card list itself is not rebuilt
     * here. If an upgrade or friends card is showing, the list scrolls to the top and the app bar
     * expands 150 ms later. When the user became premium, a thank-you snackbar follows 350 ms
     * after that, about 500 ms after the event.
     */
    private fun subscribePremiumEvents() {
        premiumSubscription = bus
                .subscribeKClass(UserPremiumStateChanged::class) { e ->
                    updateAdVisibility()
                    if (cards.any { it is UpgradeCard || it is FriendsCardView }) {
                        Observable.timer(150, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    cardRecyclerView.smoothScrollToPosition(0)
                                    findViewById<AppBarLayout>(R.id.appbar).setExpanded(true, true)
                                    if (e.isPremium) {
                                        Observable.timer(350, TimeUnit.MILLISECONDS)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    showSnackbar(getString(R.string.premium_thank_you), Snackbar.LENGTH_SHORT)
                                                }
                                    }
                                }
                    }
                }
    }

    private fun subscribeFriendEvents() {
        // Applies the friend store's current snapshot right away, then every FriendsSnapshot the
        // bus posts later.
        val friends = friendService.getFriendStore()
        updateLocationServices(friends)

        friendSubscription = bus
                .subscribeKClass(FriendsSnapshot::class) {
                    updateLocationServices(it)
                }

    }

    /**
     * Always starts both services with opposite OP extras. If master sharing is on and any friend
     * is sharing, the update service gets START and the empty sender gets STOP; in every other
     * case it is the reverse. For example, master sharing on with two non-sharing friends gives
     * the update service STOP and the empty sender START.
     */
    private fun updateLocationServices(friendsSnapshot: FriendsSnapshot) {
        val startUpdateService = Intent(this, LocationToFriendsUpdateService::class.java)
        val startEmptyService = Intent(this, EmptyLocationSenderService::class.java)
        if (friendsSnapshot.masterSharing) {
            val friends = friendsSnapshot.friends
            val hasOne = friends.any { it.sharing }
            if (hasOne) {
                startUpdateService.putExtra("OP", "START")
                startEmptyService.putExtra("OP", "STOP")
            } else {
                startUpdateService.putExtra("OP", "STOP")
                startEmptyService.putExtra("OP","START")
            }
        } else {
            startUpdateService.putExtra("OP", "STOP")
            startEmptyService.putExtra("OP","START")
        }

        this.startService(startUpdateService)
        this.startService(startEmptyService)

    }

    /**
     * Asks only when fine location is not yet granted. InfoDialog performs the request under
     * GPS_PERMISSION_REQUEST.
     */
    private fun requestLocationPermission() {
        val gpsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (gpsPermission != PackageManager.PERMISSION_GRANTED) {
            InfoDialog.requestPermissions(this, GPS_PERMISSION_REQUEST, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), true)
        }
    }


    /**
     * Connection failures are only logged.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Logger.debug("onConnectionFailed")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Each card writes its own keys into the bundle before super saves the view hierarchy.
        for (card in cards) {
            card.saveState(outState)
        }
        outState.putInt("TEST_KEY", 55)
        super.onSaveInstanceState(outState)
        Logger.debug("LC - onSaveInstanceState: " + outState)
    }

    /**
     * Cards already exist here, because onCreate builds them synchronously through init and
     * initServices before the framework calls this.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.debug("LC - onRestoreInstanceState: " + savedInstanceState)
        for (card in cards) {
            card.restoreState(savedInstanceState)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are ignored.
        if (requestCode != GPS_PERMISSION_REQUEST) {
            return
        }
        if (InfoDialog.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // After a grant, this repeat check finds the permission granted and asks nothing.
            requestLocationPermission()
        } else {
            Snackbar.make(findViewById<View>(R.id.navigation_view),
                    R.string.location_services_warning, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug("LC - onNewIntent")
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("LC - onResume")

        // Called on every resume before any other work.
        DozeManager.wakeUp()

        // The flag is consumed once. The snackbar waits one second and checks isFinishing and
        // isDestroyed, because the activity may be gone by then.
        if (sharedPreferences.getBoolean("FEEDBACK_JUST_SENT", false)) {
            sharedPreferences.edit().putBoolean("FEEDBACK_JUST_SENT", false).apply()
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        if (!isFinishing && !isDestroyed) {
                            showSnackbar(getString(R.string.feedback_sent), Snackbar.LENGTH_SHORT)
                        }
                    }
        }


        mDrawerLayout.closeDrawer(GravityCompat.START)
        // Skipped before initServices has finished and while a sign-in is in progress. The first
        // resume after onCreate still refreshes, because initServices already ran synchronously.
        if (injectionDone && shouldRetrySignIn()) {
            updateAdVisibility()
            refreshGui()
        }


        // A new subscription is taken on each resume and released in onPause.
        resumeSubscription = bus
                .subscribeKClass(AppEvent::class) { e ->
                    when (e) {
                        is AreaCouldNotLoad -> {
                        }
                        else -> {}
                    }
                }
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("LC - onPause")
        // Each card gets onPause. onStart is sent to cards from refreshGui, not from a matching
        // onResume.
        for (card in cards) {
            card.onPause()
        }

        // The reverse slide animation, paired with the one set in init.
        overridePendingTransition(R.anim.activity_in_right_to_left, R.anim.activity_out_right_to_left)

        resumeSubscription?.unsubscribe()
        resumeSubscription = null
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("LC - onDestroy")

        // Unsubscribing stops any pending friend-add callbacks from reaching this destroyed
        // activity.
        addFriendSubscription?.unsubscribe()

        for (card in cards) {
            card.onDestroy()
        }
        // A dialog still showing would outlive the window, so it is dismissed and the field
        // cleared.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        progressDialog = null


        premiumSubscription?.unsubscribe()
        friendSubscription?.unsubscribe()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        when (id) {

            // The home button opens the drawer instead of navigating up.
            android.R.id.home -> {
                this.mDrawerLayout.openDrawer(GravityCompat.START)
                return true
            }

            R.id.show_map_action -> {
                onMapClicked()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * An open drawer takes back presses first. Otherwise super finishes this activity, and
     * DeathActivity is started in a new task that clears the current one.
     */
    override fun onBackPressed() {
        Logger.debug("LC - onBackPressed")
        if (isDrawerOpen()) {
            closeDrawer()
        } else {
            super.onBackPressed()
            val doDeath = Intent(applicationContext, DeathActivity::class.java)
            doDeath.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(doDeath)
        }
    }

    private fun isDrawerOpen(): Boolean {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START)
    }

    /**
     * Without a home area there is nothing to map, so the help dialog explains what to do instead.
     */
    private fun onMapClicked() {
        if (hasChosenArea()) {
            logMapOpen()
            openMap()
        } else {
            showHelpDialog()
        }
    }

    /**
     * Rebuilds the card list but keeps the existing instances unless the count changes or some
     * position has a different layoutResId. For example, old [SignIn, Recommended] and new [Area,
     * Friends, Recommended] differ in size (2 vs 3), so the list is replaced. If the layouts match
     * position by position, the new cards are dropped and the old ones stay.
     */
    private fun refreshGui() {

        val newCards = buildCards()

        if (newCards.size == cards.size) {
            if (newCards.zip(cards).any { pair -> pair.first.layoutResId != pair.second.layoutResId }) {
                cards = newCards
                adapter.setCards(cards)
                adapter.notifyDataSetChanged()
            }
        } else {
            cards = newCards
            adapter.setCards(cards)
            adapter.notifyDataSetChanged()
        }


        Logger.debug("LC - refreshGui")
        // Every card gets onStart on every refresh, whether or not the list was replaced.
        for (card in cards) {
            card.onStart()
        }

        // The promote menu item shows only for admins in prod mode.
        val promoteVisible = userService.isAdmin && isProdMode
        setPromoteVisible(promoteVisible)

        // The header name and round avatar are set only for signed-in users. Glide caches the
        // avatar on disk and crops it to a circle.
        if (userService.isLoggedIn) {
            val navTitle = mNavigationView.getHeaderView(0).findViewById<TextView>(R.id.txtViewUser)
            if (navTitle != null) {
                navTitle.text = userService.displayName
            }
            val circleImage = mNavigationView.getHeaderView(0).findViewById<ImageView>(R.id.profile_circle)
            val avatarUrl = userService.userPictureUrl
            if (avatarUrl != null) {
                Glide.with(this).load(avatarUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(CropCircleTransformation(baseContext))
                        .into(circleImage)
            }
        }
        // An empty home area name falls back to the app name. Outside prod mode the environment is
        // prepended, e.g. env "dev" and area "X" give "dev X".
        var siteName = userService.homeAreaName
        if (siteName.isEmpty()) {
            siteName = getString(R.string.app_name)
        }
        val txtViewName = mNavigationView.getHeaderView(0).findViewById<TextView>(R.id.txtViewName)
        if (!isProdMode) {
            siteName = DbEnv.env + " " + siteName
        }
        txtViewName.text = siteName
        collapsingToolbar.title = siteName

        // load image if we have one
        val image = mNavigationView.getHeaderView(0).findViewById<ImageView>(R.id.navdrawer_image)
        // An area with no picture URL uses defaultNavPictureUrl.
        var photoUrl = userService.homeAreaPictureUrl
        if (photoUrl.isEmpty()) {
            photoUrl = defaultNavPictureUrl
        }

        // Clearing first cancels any earlier load still pending on the same view, so an older
        // image cannot land after the new one.
        Glide.clear(imageHeader)
        loadImage(photoUrl, imageHeader)
        Glide.clear(image)
        loadImage(photoUrl, image)

        // check screen resolution here
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // Wide screens (more than 1200 px) fetch the compact area. The header switches to its bpic
        // image, with photoUrl as the thumbnail, only if the result is still the current home area
        // and bpic is not blank. The finishing and destroyed checks guard against a response that
        // arrives after the activity has gone.
        if (metrics.widthPixels > 1200 ) {
            areaService.getCompactArea()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe { area: CompactArea? ->
                runOnUiThread {
                    if (!this.isFinishing && !this.isDestroyed && area != null &&
                            area.id == userService.homeAreaId && !area.bpic.isBlank()) {
                        val bpic = area.bpic
                        loadImageWithThumbnail(bpic, imageHeader, photoUrl)
                    }
                }

            }
        }

    }


    /**
     * Toggles the promote item in the drawer menu. It is called from refreshGui.
     */
    private fun setPromoteVisible(visible: Boolean) {
        val promoteMenu = mNavigationView.menu.findItem(R.id.nav_promote_area)
        promoteMenu.isVisible = visible
    }


    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        Logger.debug("LC - onActivityResult")
        Logger.debug("onActivityResult($requestCode,$responseCode,$intent")
        // Only RC_SIGN_IN results are used. They go to the registered SignInCard and are dropped
        // when no card is registered or the intent is null.
        when (requestCode) {
            RC_SIGN_IN -> {
                if (intent != null) {
                    val result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent)
                    if (result != null) {
                        signInFlow?.handleSignInResult(result)
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Must run before setupDrawer and refreshGui, which use these lateinit fields.
     */
    private fun bindDrawerViews() {
        mDrawerLayout = findViewById(R.id.drawer_layout)

        mNavigationView = findViewById(R.id.navigation_view)
    }

    /**
     * Refreshes cards and header, expands the app bar, and scrolls to the first card 250 ms later.
     */
    fun userChangedAreaManually() {
        Logger.debug("SEL - userChangedAreaManually")
        refreshGui()
        findViewById<AppBarLayout>(R.id.appbar).setExpanded(true, true)
        Observable.timer(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    cardRecyclerView.smoothScrollToPosition(0)
                }
    }

    /**
     * True when no sign-in card is registered or its sign-in is not in progress.
     */
    private fun shouldRetrySignIn(): Boolean {
        return !(signInFlow?.signInInProgress ?: false)
    }

    /**
     * An existing dialog is reused as it is, so a later call's message does not replace the one it
     * was created with.
     */
    fun showProgress(message: String) {
        var progress = progressDialog
        if (progress == null) {
            progress = createProgressDialog(message)
        }
        progress.show()
        progressDialog = progress
    }

    /**
     * Anchors to the drawer layout and does nothing if that view is absent.
     */
    fun showSnackbar(message: String, duration: Int) {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout != null) {
            val snackbar = Snackbar.make(drawerLayout, message, duration)
            snackbar.show()
        }
    }

    /**
     * Indeterminate and non-cancelable, so only dismissProgress or onDestroy close it.
     */
    private fun createProgressDialog(message: String): ProgressDialog {
        val dialog = ProgressDialog(this)
        dialog.setMessage(message)
        dialog.setCancelable(false)
        dialog.setIndeterminate(true)
        return dialog
    }

    /**
     * The field is cleared only when the dialog was showing. A dialog that exists but is hidden
     * stays for reuse.
     */
    fun dismissProgress() {
        val progress = progressDialog
        if (progress != null && progress.isShowing) {
            progress.dismiss()
            progressDialog = null
        }
    }

    /**
     * The pending invite keys are removed only once addFriend has started with both a nickname and
     * a user id. Otherwise they wait for a later call.
     */
    fun onSignInFinished() {
        // Refreshing first rebuilds the cards for the signed-in state before a pending invite is
        // processed.
        userChangedAreaManually()
        val pendingToken = sharedPreferences.getString("PENDING_TOKEN", null)
        if (pendingToken != null) {
            val pendingNickname = sharedPreferences.getString("PENDING_NICK", null)
            val userId = userService.userId
            if (pendingNickname != null && userId != null) {
                addFriend(pendingNickname, pendingToken, userId, true)
                // The keys are removed right after the request starts, not when it completes. A
                // failed add is not retried and, through silentOnFailure true, shows no error.
                sharedPreferences.edit().remove("PENDING_TOKEN").remove("PENDING_NICK").apply()
            }
        }
    }

    /**
     * On success, sends a position update with an empty list for this user id, then confirms with a
     * snackbar.
     */
    private class AddFriendTask(private val userId: String, private val activity: MainActivity, private val nickname: String) : Function0<Unit> {
        override fun invoke() {
            val ro = PositionUpdateRo(userId, emptyList())
            GcmPositionSender.sendPositionUpdate(ro, activity.gson)
            val message = String.format(activity.getString(R.string.added_friend), nickname)
            activity.showSnackbar(message, Snackbar.LENGTH_LONG)
        }
    }

    private class AddFriendFailureTask(private val silentOnFailure: Boolean, private val activity: MainActivity) : Function0<Unit> {
        override fun invoke() {
            // With silentOnFailure true (the pending-invite path) a failure is silent. Only the
            // direct invite path shows an error.
            if (!silentOnFailure) {
                activity.showSnackbar(activity.getString(R.string.error_adding_friend), Snackbar.LENGTH_SHORT)
            }
        }
    }

    /**
     * Shows the loading dialog, then hands the token to sendRequest with a progress-dismiss
     * callback, a success task and a failure task. The returned subscription is kept so onDestroy
     * can cancel it.
     */
    private fun addFriend(nickname: String, token: String, userId: String, silentOnFailure: Boolean) {
        val message = getString(R.string.loading)
        showProgress(message)

        val postFriendTempPosition =
            AddFriendTask(userId, this, nickname)

        addFriendSubscription = sendRequest(dataService, token, { dismissProgress() }, postFriendTempPosition, AddFriendFailureTask(silentOnFailure, this))
    }

    /**
     * Passing null unregisters the card, and sign-in results then have nowhere to go.
     */
    fun setSignInFlow(signInFlow: SignInCard?) {
        this.signInFlow = signInFlow
    }

    companion object {

        /**
         * Process-wide, so it picks the creation path in init and gates the one-time AppStarted
         * post.
         */
        private var setupDone = false

        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        private val GPS_PERMISSION_REQUEST = 57

        /**
         * Public. onActivityResult passes results carrying this code to signInFlow.
         */
        val RC_SIGN_IN = 9001

        private val RC_GET_TOKEN = 9002

        /**
         * The header and drawer fall back to this image in refreshGui when the home area has no
         * picture URL.
         */
        private val defaultNavPictureUrl =
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/generalAreaPics%2F10.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    }

}
