/*
 * Hosts the app's main screen, where a bottom navigation bar drives a non-swipeable five-page
 * pager of fragments. Events on the EventBus can also switch tabs; their handlers are subscribed
 * in onResume and released in onPause. onCreate injects dependencies first, then sets up billing,
 * the initial sign-in load, location permission and the location services. In-app billing works as
 * a chain of SkiAppBillingHandler callbacks: setup, then product details, then a premium check
 * that writes userService.isPremium. An upgrade request shows a purchase dialog built from the
 * loaded products.
 */
package com.galmelor.ski.app

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import app.area.ChooseAreaFragment
import app.area2.HomeFragment
import app.areas2.InfoDialog
import app.attrs.AppModel
import app.attrs.Injector
import app.attrs.SkiAppBillingHandler
import app.billing.ProductInfo
import app.events.TabRequestedEvent
import app.events.FriendsSnapshot
import app.events.FriendsTabRequestedEvent
import app.events.SignInEvent
import app.events.SignInRequestedEvent
import app.events.UpgradeRequestedEvent
import app.events.UserChangedArea
import app.friends2.FriendsFragment
import logging.Logger
import app.more.MoreFragment
import app.remote.RemoteDataSource
import app.remote2.AuthSession
import app.remote2.FriendSync
import com.google.android.gms.appinvite.AppInvite
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.galmelor.ski.app.services.LocationService
import com.galmelor.ski.app.view.friends.LocationToFriendsUpdateService
import com.galmelor.ski.app.view.general.ViewPagerSwipeableOrNot
import com.galmelor.ski.app.view.map.StaticDataHolder
import event.EventBus
import kotlinx.coroutines.launch
import mapview.MapFragment
import permission.AccessState
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class MainActivityNew : AppCompatActivity() {

    companion object {

        /**
         * Request code passed to InfoDialog.requestPermissions and matched in
         * onRequestPermissionsResult; only its identity between those two calls matters.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 57

        /**
         * Maps a navigation item to a pager index, and the indices must match
         * MainPagerAdapter.getItem, so navigation_map gives page 2, which is MapFragment.
         * Returning true lets BottomNavigationView mark the item as selected; an unknown id
         * returns false and the current selection stays.
         */
        private fun selectTab(activity: MainActivityNew, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {
                    activity.viewPager.currentItem = 0
                    return true
                }
                R.id.navigation_friends -> {
                    activity.viewPager.currentItem = 1
                    return true
                }
                R.id.navigation_map -> {
                    activity.viewPager.currentItem = 2
                    return true
                }

                R.id.navigation_change_area -> {
                    activity.viewPager.currentItem = 3
                    return true
                }
                R.id.navigation_more -> {
                    activity.viewPager.currentItem = 4
                    return true
                }
                else -> return false
            }
        }

        /**
         * Runs from an Rx timer one second after onResume, when the activity may already be
         * finishing or destroyed, so the check keeps the snackbar off a dead window.
         */
        private fun showFeedbackSent(activity: MainActivityNew, tick: Long) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                val text = activity.getString(R.string.feedback_sent)
                activity.showSnackbar(text, Snackbar.LENGTH_SHORT)
            }
        }

        /**
         * Called for each FriendsSnapshot event, so the friend-location service is re-decided
         * against the new sharing flags.
         */
        private fun onFriendsChanged(activity: MainActivityNew) {
            activity.updateLocationService()
        }
    }

    /**
     * Filled by Injector in onCreate; reading any of these lateinit fields before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var remoteDataSource: RemoteDataSource
    @Inject lateinit var bus: EventBus
    @Inject lateinit var model: AppModel
    @Inject lateinit var friendService: FriendSync
    @Inject lateinit var userService: AuthSession
    /**
     * Assigned in onCreate and read by selectTab on every tab change.
     */
    private lateinit var viewPager : ViewPagerSwipeableOrNot
    private lateinit var pagerAdapter: MainPagerAdapter

    /**
     * Makes sure SignInEvent is posted at most once per activity instance.
     */
    private var initialLoadDone: Boolean = false
    /**
     * Null until setUpInAppBilling runs and again after onDestroy; every use goes through ?., so
     * calls made outside that window do nothing.
     */
    private var billingHelper: SkiAppBillingHandler? = null
    /**
     * Held so onPurchasesUpdated can dismiss the dialog once the billing flow reports a result.
     */
    private var purchaseDialog: Dialog? = null
    /**
     * The FriendsSnapshot subscription is kept apart from disposables, and both are released in
     * onPause.
     */
    private var subscription: rx.Subscription? = null
    /**
     * Starts empty and is replaced only by a successful onProductsLoaded; upgradeRequested needs
     * at least two entries.
     */
    private var productList: List<ProductInfo> = listOf()

    /**
     * clear() unsubscribes every member but leaves the composite usable, so each onResume can add
     * new subscriptions to it.
     */
    private val disposables = rx.subscriptions.CompositeSubscription()

    /**
     * Built on first access; enableAutoManage ties the client's connection to this activity's
     * lifecycle, and null means no listener for unresolved connection failures.
     */
    val googleApiClient: GoogleApiClient by lazy {
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.oauth2_server_key))
                .requestEmail()
                .build()
        GoogleApiClient.Builder(this)
                .enableAutoManage(this, null)
                .addApi(AppInvite.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
    }

    /**
     * Delegates to selectTab so the item-to-page mapping lives in one place.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        return@OnNavigationItemSelectedListener MainActivityNew.selectTab(this, item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come first, since later steps in this method read the injected fields.
        Injector.get(this).injectMainActivityNew(this)

        setContentView(R.layout.activity_main_new)

        val navigation = this.findViewById<BottomNavigationView>(R.id.bottom_nav)
        navigation.setOnNavigationItemSelectedListener(navigationListener)

        pagerAdapter = MainPagerAdapter(supportFragmentManager)
        viewPager = this.findViewById<ViewPagerSwipeableOrNot>(R.id.vpPager)
        // With swiping off, pages change only through the navigation bar.
        viewPager.swipeEnabled = false
        // Pages within three of the current one stay attached; with five pages, only Home and More
        // can be four apart and drop each other.
        viewPager.setOffscreenPageLimit(3)
        viewPager.adapter = pagerAdapter

        overridePendingTransition(R.anim.activity_in_left_to_right, R.anim.activity_out_left_to_right)

        setUpInAppBilling()
        doInitialLoadAndTokenRefresh()

        // Must run before the request below, which decides from model.locationAccess.
        updateLocationPermissionState()
        requestLocationPermissionIfNeeded()

        showShowcase()

        // The map tab starts enabled only with a non-null homeAreaId. A UserChangedArea event
        // enables it later.
        setMapTabEnabled(userService.homeAreaId != null)

        // Started unconditionally, unlike LocationToFriendsUpdateService, which is started or
        // stopped by updateLocationService.
        startGeneralLocationService()

        // Hands this activity to StaticDataHolder.
        StaticDataHolder.setMainActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the billing connection; nulling the field turns billing calls from pending
        // coroutines into no-ops.
        billingHelper?.endConnection()
        billingHelper = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the subscriptions added in onResume; without this, each resume would stack
        // duplicate handlers.
        disposables.clear()
        subscription?.unsubscribe()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the location request is handled. The warning appears only when neither fine nor
        // coarse location was granted, so coarse alone is enough. model.locationAccess is not
        // written here; updateLocationPermissionState in onResume recomputes it.
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                Logger.info("onRequestPermissionsResult")

                if (!InfoDialog.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION) && !InfoDialog.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Snackbar.make(this.findViewById<View>(R.id.main_coordinator_container), R.string.location_services_warning, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshed first, because updateLocationService reads model.locationAccess.
        updateLocationPermissionState()
        updateLocationService()
        syncLocationSharing()

        // Replaces the reference from the previous resume; onPause already unsubscribed that one.
        subscription = bus.subscribeKClass(FriendsSnapshot::class) { event ->
            MainActivityNew.onFriendsChanged(this)
        }

        // Choosing an area switches to Home and unlocks the map item. Setting selectedItemId runs
        // the navigation listener, so the pager moves too.
        disposables.add(bus.subscribeKClass(UserChangedArea::class) { event ->
            val navigation = findViewById<BottomNavigationView>(R.id.bottom_nav)
            navigation.selectedItemId = R.id.navigation_home
            setMapTabEnabled(true)
        })

        disposables.add(bus.subscribeKClass(SignInRequestedEvent::class) { event ->
            val navigation = findViewById<BottomNavigationView>(R.id.bottom_nav)
            navigation.selectedItemId = R.id.navigation_home
        })

        disposables.add(bus.subscribeKClass(FriendsTabRequestedEvent::class) { event ->
            val navigation = findViewById<BottomNavigationView>(R.id.bottom_nav)
            navigation.selectedItemId = R.id.navigation_friends
        })

        disposables.add(bus.subscribeKClass(TabRequestedEvent::class) { event ->
            val navigation = findViewById<BottomNavigationView>(R.id.bottom_nav)
            // The event's tabId is used directly as a menu item id, so it must be one of the bottom
            // navigation ids.
            navigation.selectedItemId = event.tabId
        })

        disposables.add(bus.subscribeKClass(UpgradeRequestedEvent::class) { event ->
            upgradeRequested()
        })

        // One-shot flag, cleared before the snackbar is scheduled so a later resume doesn't show
        // it again. The timer subscription is not stored, so onPause doesn't cancel it, which is
        // why showFeedbackSent checks the activity state.
        if (sharedPreferences.getBoolean("FEEDBACK_JUST_SENT", false)) {
            sharedPreferences.edit().putBoolean("FEEDBACK_JUST_SENT", false).apply()

            rx.Observable.timer(1L,  TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { tick ->
                        MainActivityNew.showFeedbackSent(this, tick)
                    }
        }

        // Re-checks premium on every resume; this does nothing while billingHelper is null.
        lifecycleScope.launch {
            billingHelper?.checkForPremium()
        }
    }

    /**
     * Returns early when there are no friends, or when master sharing is on and at least one
     * friend shares. Otherwise it asks friendService to refresh. For example, friends present with
     * masterSharing false leads to a refresh, and so does masterSharing true with no friend
     * sharing.
     */
    private fun syncLocationSharing() {
        val snapshot = friendService.getFriendStore()

        if (snapshot.friends.isEmpty()) {
            return
        }
        if (snapshot.masterSharing && snapshot.friends.any{ it.sharing }) {
            return
        }
        friendService.refreshFriends()
    }

    /**
     * Only enables or disables the map item in the navigation menu; the pager page itself is
     * untouched.
     */
    private fun setMapTabEnabled(enabled: Boolean) {
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_nav)
        navigation.menu.findItem(R.id.navigation_map).isEnabled = enabled
    }

    private fun setUpInAppBilling() {
        // The callbacks chain as setup, then queryProductDetails, then onProductsLoaded storing
        // productList, then checkForPremium, then onPremiumChecked setting isPremium.
        billingHelper = SkiAppBillingHandler(this, object : SkiAppBillingHandler.BillingListener {
            override fun onSetupFinished(success: Boolean) {
                if (success) {
                    Logger.info("Done setting up In-app Billing")
                    lifecycleScope.launch {
                        billingHelper?.queryProductDetails()
                    }
                } else {
                    Logger.error("Problem setting up In-app Billing")
                }
            }
            override fun onPremiumChecked(success: Boolean, isPremium: Boolean) {
                // A failed check leaves userService.isPremium at its previous value.
                if (success) {
                    if (isPremium) {
                        Logger.info("User is premium")
                        userService.isPremium = true
                    } else {
                        Logger.info("User is NOT premium")
                        userService.isPremium = false
                    }
                } else {
                    Logger.info("Premium check failed")
                }
            }
            override fun onProductsLoaded(success: Boolean, productDetails: List<ProductInfo>?) {
                // On failure or a null list, the previous productList is kept.
                if (success && productDetails != null) {
                    Logger.info("Successfully fetched product details")

                    productList = productDetails

                    lifecycleScope.launch {
                        billingHelper?.checkForPremium()
                    }
                } else {
                    Logger.error("Problem getting in-app product details")
                }
            }
            override fun onPurchasesUpdated(success: Boolean, purchases: List<String>?) {
                // The dialog is dismissed whatever the outcome. Only the weekly and yearly ids set
                // premium at once; any other id, such as the day product, waits for the
                // checkForPremium below to report through onPremiumChecked.
                purchaseDialog?.dismiss()
                purchaseDialog = null
                if (success) {
                    Logger.info("Purchase success")
                    purchases?.forEach { purchase ->  
                        if (purchase == "week_premium_access") {
                            userService.isPremium = true
                            Logger.info("weekly bought")
                        } else if (purchase == "snow_yearly_sub") {
                            userService.isPremium = true
                            Logger.info("yearly bought")
                        }
                    }
                    lifecycleScope.launch {
                        billingHelper?.checkForPremium()

                    }
                } else {
                    Logger.info("Purchase cancelled or failed")
                }
            }

        })
    }

    private fun showSnackbar(text: String, duration: Int) {
        // Anchored to the main coordinator layout, which gives the snackbar its placement.
        val view : View = findViewById<CoordinatorLayout>(R.id.main_coordinator_container)
        Snackbar.make(view, text, duration).show()
    }

    private fun showShowcase() {
        // singleUse shows this showcase only once under its key. Any exception while finding the
        // target or showing it is swallowed, so onCreate continues.
        try {
            val changeAreaView = findViewById<BottomNavigationItemView>(R.id.navigation_change_area)
            MaterialShowcaseView.Builder(this)
                    .setTarget(changeAreaView)
                    .setDismissText(R.string.sc_got_it)
                    .setContentText(R.string.sc_goto_area_selection)
                    .setDelay(100)
                    .renderOverNavigationBar()
                    .singleUse("SHOWCASE_SELECT_FIRST_AREA")
                    .build()
                    .show(this)
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun startGeneralLocationService() {
        Logger.info("BLUB - startGeneralLocationService")

        val intent = Intent(this, LocationService::class.java)
        // The "OP" extra carries the command the service acts on, here "START".
        intent.putExtra("OP", "START")
        startService(intent)
    }

    /**
     * With fewer than two products, the first call shows an error, then a coroutine awaits
     * queryProductDetails and calls again with showChoiceDirectly true. That second pass either
     * shows the choice, if productList now holds two items, or shows the error and stops, so there
     * is at most one retry.
     */
    private fun upgradeRequested(showChoiceDirectly: Boolean = false) {
        if (productList.size < 2) {
            val text = this.getString(R.string.error_contacting_google_play)
            showSnackbar(text, Snackbar.LENGTH_SHORT)
            if (!showChoiceDirectly) {
                // reload the product details and try once more
                lifecycleScope.launch {
                    billingHelper?.queryProductDetails()
                    upgradeRequested(true)
                }
            } else {
                val text = getString(R.string.error_contacting_google_play)
                showSnackbar(text, Snackbar.LENGTH_SHORT)
            }
        } else {
            showPurchaseChoice(productList)
        }
    }

    /**
     * A grant of either fine or coarse location gives GRANTED. Otherwise a true rationale gives
     * DENIED and a false one gives BLOCKED; the rationale call also returns false before the first
     * request, so a never-asked permission maps to BLOCKED as well.
     */
    private fun updateLocationPermissionState() {
        val fineLocationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)

        val locationAccess: AccessState
        if (fineLocationPermissionCheck == PackageManager.PERMISSION_GRANTED ||
                coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            locationAccess = AccessState.GRANTED
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationAccess = AccessState.DENIED
        } else {
            locationAccess = AccessState.BLOCKED
        }

        Logger.info("checkAndUpdateAppPermissions - location: $locationAccess")
        model.locationAccess = locationAccess
    }

    /**
     * The service should run only when all three hold: master sharing on, at least one sharing
     * friend, and location GRANTED. For example, master on and one friend sharing with access
     * DENIED sends STOP, which also stops a service started earlier.
     */
    private fun updateLocationService() {
        val snapshot = friendService.getFriendStore()
        val intent = Intent(this, LocationToFriendsUpdateService::class.java)

        Logger.info("checkLocationServiceShouldRun: ${model.locationAccess}")

        val masterSharing = snapshot.masterSharing
        val sharingFriends = snapshot.friends.any{ it.sharing }
        val permissions = model.locationAccess == AccessState.GRANTED

        val serviceShouldRun = (masterSharing && sharingFriends && permissions)

        if (serviceShouldRun) {
            intent.putExtra("OP", "START")
        } else {
            intent.putExtra("OP", "STOP")
        }

        // A failing startService is logged to Crashlytics together with the three inputs instead
        // of propagating out of onResume or the event handler.
        try {
            startService(intent)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("unable to start/stop LocationToFriendsUpdateService (serviceShouldRun: $serviceShouldRun | master: $masterSharing | friends: $sharingFriends | permission: $permissions)")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Any state other than GRANTED, BLOCKED included, requests both fine and coarse location under
     * LOCATION_PERMISSION_REQUEST_CODE, which onRequestPermissionsResult matches.
     */
    private fun requestLocationPermissionIfNeeded() {
        val permissionsMissing = ArrayList<String>()

        if (model.locationAccess == AccessState.GRANTED) {
            // Do nothing
        } else {
            permissionsMissing.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissionsMissing.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }


        Logger.info("requestLocationPermissionIfNeeded: $permissionsMissing")

        if (permissionsMissing.size > 0) {
            InfoDialog.requestPermissions(this, LOCATION_PERMISSION_REQUEST_CODE, permissionsMissing.toTypedArray(), true)
        }
    }

    private fun showPurchaseChoice(productDetails: List<ProductInfo>) {
        // upgradeRequested checks the same size before calling. The check counts products, not
        // matching SKUs; each card depends only on its own SKU lookup.
        if (productDetails.size < 2) {
            throw IllegalStateException("Unexpected length of purchase items")
        }

        val dayPurchaseItem = productDetails.firstOrNull {it.sku == "day_premium_access"}
        val weekPurchaseItem = productDetails.firstOrNull{it.sku == "week_premium_access"}
        val yearPurchaseItem = productDetails.firstOrNull{it.sku == "snow_yearly_sub"}

        val dialogBuilder = AlertDialog.Builder(this)

        val dialogView = layoutInflater.inflate(R.layout.purchase_choice, null)
        dialogView.setBackgroundColor(Color.rgb(232, 232, 232))

        // A card is made visible and clickable only when its SKU was found; otherwise it keeps the
        // layout's own visibility.
        val dailyCard = dialogView.findViewById<CardView>(R.id.daily_card)
        val firstCard = dialogView.findViewById<CardView>(R.id.first_card)
        val secondCard = dialogView.findViewById<CardView>(R.id.second_card)

        if (dayPurchaseItem != null) {
            val dayTitleView = dialogView.findViewById<TextView>(R.id.daily_title)
            dayTitleView.text = getString(R.string.premium_access_day)

            val daySubtitle = SpannableStringBuilder()
            daySubtitle.append(getString(R.string.purchase_dialog_daily))
            daySubtitle.append(", ")
            val dayBold = StyleSpan(Typeface.BOLD)
            // The bold span covers only the one-off text after the comma; if the daily text is 5
            // characters, the span starts at 7 (5 plus ", ").
            val dayBoldStart = daySubtitle.length
            daySubtitle.append(getString(R.string.purchase_dialog_one_off))
            // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start would also be bold, but
            // text appended at its end would not.
            daySubtitle.setSpan(dayBold, dayBoldStart, daySubtitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Copies the builder into an immutable spanned text before it is set on the view.
            val daySubtitleText = SpannedString(daySubtitle)
            dialogView.findViewById<TextView>(R.id.daily_subtitle).text = daySubtitleText

            dialogView.findViewById<TextView>(R.id.daily_description).text = dayPurchaseItem.description
            dialogView.findViewById<TextView>(R.id.daily_price).text = dayPurchaseItem.price

            dailyCard.visibility = View.VISIBLE
            dailyCard.setOnClickListener { view ->
                purchaseDay(dayPurchaseItem, view)
            }
        }

        if (weekPurchaseItem != null) {
            dialogView.findViewById<TextView>(R.id.first_title).text = getString(R.string.premium_access_week)

            val weekSubtitle = SpannableStringBuilder()
            weekSubtitle.append(getString(R.string.purchase_dialog_weekly))
            weekSubtitle.append(", ")
            val weekBold = StyleSpan(Typeface.BOLD)
            val weekBoldStart = weekSubtitle.length
            weekSubtitle.append(getString(R.string.purchase_dialog_one_off))
            weekSubtitle.setSpan(weekBold, weekBoldStart, weekSubtitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val weekSubtitleText = SpannedString(weekSubtitle)
            dialogView.findViewById<TextView>(R.id.first_subtitle).text = weekSubtitleText

            dialogView.findViewById<TextView>(R.id.first_description).text = weekPurchaseItem.description
            dialogView.findViewById<TextView>(R.id.first_price).text = weekPurchaseItem.price

            firstCard.visibility = View.VISIBLE
            firstCard.setOnClickListener { view ->
                purchaseWeek(weekPurchaseItem, view)
            }
        }

        if (yearPurchaseItem != null) {
            val yearTitleView = dialogView.findViewById<TextView>(R.id.second_title)
            yearTitleView.text = getString(R.string.premium_access_year)

            // The result reads as yearly text, a space, a bold subscription part, then the bold
            // recurring part in parentheses; the space and the parentheses stay unbolded.
            val yearSubtitle = SpannableStringBuilder()
            yearSubtitle.append(getString(R.string.purchase_dialog_yearly))
            yearSubtitle.append(" ")
            val subscriptionBold = StyleSpan(Typeface.BOLD)
            val subscriptionBoldStart = yearSubtitle.length
            yearSubtitle.append(getString(R.string.purchase_dialog_subscription))
            yearSubtitle.setSpan(subscriptionBold, subscriptionBoldStart, yearSubtitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            yearSubtitle.append(" (")
            val recurringBold = StyleSpan(Typeface.BOLD)
            val recurringBoldStart = yearSubtitle.length
            yearSubtitle.append(getString(R.string.purchase_dialog_recurring))
            yearSubtitle.setSpan(recurringBold, recurringBoldStart, yearSubtitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            yearSubtitle.append(")")
            val yearSubtitleText = SpannedString(yearSubtitle)
            val yearSubtitleView = dialogView.findViewById<TextView>(R.id.second_subtitle)
            yearSubtitleView.text = yearSubtitleText

            dialogView.findViewById<TextView>(R.id.second_description).text = yearPurchaseItem.description
            dialogView.findViewById<TextView>(R.id.second_price).text = yearPurchaseItem.price

            secondCard.visibility = View.VISIBLE
            secondCard.setOnClickListener { view ->
                purchaseYear(yearPurchaseItem, view)
            }
        }

        dialogBuilder.setView(dialogView)
        // Stored in the field so onPurchasesUpdated can dismiss it.
        purchaseDialog = dialogBuilder.create()
        purchaseDialog?.show()
    }

    /**
     * The view parameter only fits the click-listener lambda; the three purchase wrappers differ
     * only in the product they pass on.
     */
    private fun purchaseDay(product: ProductInfo, @Suppress("UNUSED_PARAMETER") view: View) {
        launchPurchase(product.sku)
    }

    private fun purchaseWeek(product: ProductInfo, @Suppress("UNUSED_PARAMETER") view: View) {
        launchPurchase(product.sku)
    }

    private fun purchaseYear(product: ProductInfo, @Suppress("UNUSED_PARAMETER") view: View) {
        launchPurchase(product.sku)
    }

    private fun launchPurchase(sku: String?) {
        // The error snackbar is shown when startPurchase returns false or billingHelper is null.
        if (!(billingHelper?.startPurchase(this, sku) ?: false)) {
            val text = this.getString(R.string.error_contacting_google_play)
            showSnackbar(text, Snackbar.LENGTH_SHORT)
        }
    }

    private fun doInitialLoadAndTokenRefresh() {
        Logger.info("doInitialLoadAndTokenRefresh")

        // Runs only for a logged-in user whose FCM token is not yet flagged as sent. The stored
        // token is uploaded if present, and SignInEvent is posted once per activity even when no
        // token is stored.
        if (userService.isLoggedIn && !sharedPreferences.getBoolean("SENT_FCM_TOKEN_TO_SERVER", false)) {
            val token = sharedPreferences.getString("FCM_TOKEN", null)
            if (token != null) {
                Logger.info("doInitialLoadAndTokenRefresh - will refresh")
                remoteDataSource.uploadFcmToken(token)
            }

            if (!initialLoadDone) {
                initialLoadDone = true
                bus.post(SignInEvent())
            }
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
     * RESUMED; the others stop at STARTED.
     */
    inner class MainPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return 5
        }

        /**
         * Positions must match selectTab's indices. Since getCount is 5, the else branch to Home
         * isn't reached from the pager.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return HomeFragment.create()
                1 -> return FriendsFragment.newInstance()
                2 -> return MapFragment.create()
                3 -> return ChooseAreaFragment.newInstance()
                4 -> return MoreFragment.newInstance()
                else -> return HomeFragment.create()
            }
        }
    }
}
