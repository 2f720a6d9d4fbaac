/*
 * Loads the user's current ski area and drives an AreaView with counts, open/total summaries,
 * weather, a last-updated label, a tab bar and the per-tab entity lists. attach shows a loading
 * state and fetches a CompactArea from AreaRepository on the main scheduler. onAreaLoaded then
 * stores the area with its AreaState and runs the render helpers. Later EventBus events reload the
 * area, replace the state, update sign-in and favorite display or open a POI deep link. The shared
 * fields selectedArea, areaState and stateFresh feed every render step, and the actions that need
 * an area return early while selectedArea is null. Public methods take user actions such as tab
 * choice, entity taps, favoriting and edit screens, and editing is gated on sign-in and premium.
 */
package app.area2

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import analytics.AnalyticsEvents
import com.galmelor.ski.api.data.AreaState
import com.galmelor.ski.api.data.EntityLink
import com.galmelor.ski.api.data.Image
import com.galmelor.ski.api.data.LiftType
import com.galmelor.ski.api.data.Link
import com.galmelor.ski.api.data.PoiDetails
import com.galmelor.ski.api.data.Webcam
import com.galmelor.ski.api.data.compact.CompactArea
import com.google.gson.Gson
import com.galmelor.ski.app.R
import app.area.card.EntityItem
import app.area3.AreaEntities
import app.area3.PoiDetailsChecks
import app.area3.countryCodeToFlag
import app.section.SectionedAdapter.Section as EntityIndex
import app.events.TabRequestedEvent
import app.events.FavoritesChangedEvent
import app.events.PoiSelectedEvent
import app.events.SignedOutEvent
import app.events.AreaStateChanged
import app.events.UserChangedArea
import app.events.UserSignedIn
import presenter.BasePresenter
import app.remote2.AreaRepository
import app.remote2.AreaSummariesSource
import app.remote2.AuthSession
import app.remote2.LocationRepository
import app.scheduler.MainScheduler
import app.status.AreaStatus
import logging.Logger
import com.galmelor.ski.app.view.editandcapture.EditAndCaptureActivity
import com.galmelor.ski.app.view.editandcapture.EditAreaActivity
import appstate.UnityBridge
import event.EventBus
import rx.subscriptions.CompositeSubscription
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Dependencies are field-injected, so each lateinit must be set before attach runs; reading one
 * earlier throws UninitializedPropertyAccessException.
 */
class AreaDetailPresenter : BasePresenter<AreaView>() {
    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var userService: AuthSession

    @Inject
    lateinit var areaService: AreaRepository

    @Inject
    lateinit var dataService: LocationRepository

    @Inject
    lateinit var areaSummaryService: AreaSummariesSource

    @Inject
    lateinit var bus: EventBus

    @Inject
    lateinit var preferences: SharedPreferences

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var unityBridge: UnityBridge

    /**
     * The area being shown, null until the first load succeeds; the actions that need it do
     * nothing while it is null.
     */
    private var selectedArea: CompactArea? = null
    /**
     * Live status for the area, read from AreaRepository on load and replaced by each
     * AreaStateChanged event; it may stay null when the repository has none.
     */
    private var areaState: AreaState? = null
    /**
     * True only when areaState has at least one entry and isStateStale says it is from today; it
     * gates the open summaries, the last-updated label and the freshness flag passed with the
     * list.
     */
    private var stateFresh = false
    /**
     * Recomputed by updateOwnership and exposed through isOwnAreaFlag.
     */
    private var isOwnArea = false

    /**
     * Holds the bus subscriptions made in attach; detach clears them, and
     * CompositeSubscription.clear leaves it usable, so a later attach can add to it again.
     */
    private val disposables = CompositeSubscription()

    /**
     * Tab marked as selected; it starts as LIFTS and is overwritten by buildEntityTabs and by POI
     * deep links.
     */
    private var selectedEntityType = EntityType.LIFTS
    /**
     * Blanks the list and shows progress so the previous area's entries aren't visible while a new
     * one loads.
     */
    private fun showLoadingState() {
        Logger.debug("blub - goto loading state")
        view?.showEntityList("", emptyList(), emptyList(), false)
        setLoading(true)
    }

    private fun isOpen(status: AreaStatus): Boolean = status == AreaStatus.OPEN

    /**
     * Builds the sorted items for one tab plus a sub-area index and hands both to the view;
     * without a loaded area nothing is shown.
     */
    private fun showEntityList(entityType: EntityType) {
        Logger.debug("blub - showEntityList: $entityType")
        selectedArea?.run {
            val title = appContext.getString(AreaEntities.titleRes(entityType))
            val items = AreaEntities
                .itemsFor(this, areaState, entityType, appContext)
                .run {
                    // Both branches order items by sub-area first, which the index below relies on
                    // to find where each sub-area begins.
                    when (entityType) {
                        // rentals of the "mietski" brand come first
                        EntityType.POI_RENTAL -> linkedSetOf<EntityItem>().also { set ->
                            val rentalItems = this
                                .filter { it.brandName.isNullOrEmpty().not() && it.brandName == "mietski" }
                                .toSet()
                            // The linked set keeps insertion order, so brand rentals stay ahead of
                            // the remaining items appended after them, and equal items collapse to
                            // one.
                            set.addAll(rentalItems.sortedWith(compareBy<EntityItem>({ it.subArea }, { it.subName })))
                            set.addAll((this.toSet() - rentalItems).sortedWith(compareBy<EntityItem>({ it.subArea }, { it.liftType }, { if (it.shortNameMode) it.shortName else it.name })))
                        }
                        else -> this.sortedWith(compareBy<EntityItem>({ it.subArea }, { it.liftType }, { if (it.shortNameMode) it.shortName else it.name }))

                    }
                }
            // Maps each sub-area name to the position of its first item and drops sub-areas with
            // no items. Example: subs A, B, C with items in sub-areas 0, 0, 2 give entries (0, A)
            // and (2, C). In the rental tab a header points at the first match, which may lie in
            // the brand block.
            val index = this
                .subs
                .mapIndexedNotNull { subIdx, name ->
                    items
                        .indexOfFirst { it.subArea == subIdx }
                        .takeIf { it >= 0 }
                        ?.let { EntityIndex(it, name) }
                }
            view?.showEntityList(title, items.toList(), index, stateFresh)
        }
    }

    /**
     * Sends four lift buckets and four slope counts to the view; the fourth lift bucket sums
     * gondola, high gondola and hybrid lifts, so those three appear as one number.
     */
    private fun showTypeCounts(area: CompactArea) {
        val lifts =
            intArrayOf(
                countLiftsOfType(area, LiftType.MATERIAL),
                countLiftsOfType(area, LiftType.DRAG),
                countLiftsOfType(area, LiftType.CHAIR),
                countLiftsOfType(area, LiftType.GONDOLA) +
                    countLiftsOfType(area, LiftType.HIGHGONDOLA) +
                    countLiftsOfType(area, LiftType.HYBRID),
            )

        val slopesPerType =
            intArrayOf(
                countSlopesByRating(area, 1),
                countSlopesByRating(area, 2),
                countSlopesByRating(area, 3),
                countSlopesByRating(area, 4),
            )
        view?.apply {
            showCounts(
                lifts[0],
                lifts[1],
                lifts[2],
                lifts[3],
            )
            showSlopeCounts(
                slopesPerType[0],
                slopesPerType[1],
                slopesPerType[2],
                slopesPerType[3],
            )
        }
    }

    /**
     * Writes the open-of-total lines for lifts and slopes. An entity missing from state.states, or
     * with any status but OPEN, is not counted as open. Example: 10 lifts with 7 OPEN entries
     * format the lift string with 7 and 10.
     */
    private fun showStateSummaries(area: CompactArea, state: AreaState) {
        val view = view ?: return

        val open = area.lifts.entries.count { state.states.containsKey(it.key) && isOpen(state.states[it.key] ?: AreaStatus.NA) }
        val title =
            String.format(
                appContext.getResources()
                    .getString(R.string.lifts_open_summary),
                open,
                area.lifts.entries.size,
            )
        view.showLabel(title)
        val openPistes = area.slopes.entries.count { state.states.containsKey(it.key) && isOpen(state.states[it.key] ?: AreaStatus.NA) }
        val pistesTitle =
            String.format(
                appContext.getResources()
                    .getString(R.string.piste_open_summary),
                openPistes,
                area.slopes.entries.size,
            )
        view.showSubtitle(pistesTitle)
    }

    private fun setLoading(loading: Boolean) {
        view?.showProgress(loading)
    }

    /**
     * Used when there is no fresh state: it shows only totals, with the plural form chosen by each
     * count.
     */
    private fun showAreaCounts(area: CompactArea) {
        val view = view ?: return
        val liftCount = area.lifts.size
        val slopeCount = area.slopes.size
        view.showLabel(appContext.getResources().getQuantityString(R.plurals.lifts, liftCount, liftCount))
        view.showSubtitle(appContext.getResources().getQuantityString(R.plurals.pistes, slopeCount, slopeCount))
    }

    private fun showAreaTitle(area: CompactArea) {
        val areaTitle = "${area.cid?.let { it.countryCodeToFlag() }} ${area.reg}"

        view?.showRegionName(areaTitle)
    }

    /**
     * stateLastUpdated is multiplied by 1000 before formatting in the device's default date-time
     * style; when the state is not fresh the view gets a null label.
     */
    private fun showUpdatedTime(state: AreaState?) {
        var label: String? = null

        // stateFresh is only set together with areaState, in onAreaLoaded (where it requires a
        // non-null state) and on AreaStateChanged.
        if (stateFresh) {
            label =
                String.format(
                    appContext.getString(
                        R.string.last_updated,
                    ),
                    DateFormat.getDateTimeInstance().format(Date(state!!.stateLastUpdated * 1000)),
                )
        }

        view?.showLastUpdated(stateFresh, label)
    }

    /**
     * Builds the tab bar in a fixed group order: info, then lifts and slopes, then entries and
     * skipass, then POIs, then images. Each separator is the tab count at the end of a non-empty
     * group, which is the index where the next group starts.
     */
    private fun buildEntityTabs(area: CompactArea) {
        val tabs = mutableListOf<EntityTab>()
        val separators = mutableListOf<Int>()

        if (area.links.isNotEmpty()) {
            tabs.add(EntityTab(R.drawable.info, EntityType.INFO))
            separators.add(tabs.size)
        }

        // Add Lift Tab
        if (area.lifts.isNotEmpty()) {
            tabs.add(EntityTab(R.drawable.ic_gondola, EntityType.LIFTS))
        }

        // Add Pistes Tabs
        val slopes = area.slopes

        if (slopes.any()) {
            // One slope tab per rating present, added in rating order from 0 to 4.
            if (slopes.values.count { it.rating == 0 } > 0) {
                tabs.add(EntityTab(R.drawable.circle_drawable, EntityType.SLOPE_GREEN, R.color.green_piste))
            }
            if (slopes.values.count { it.rating == 1 } > 0) {
                tabs.add(EntityTab(R.drawable.circle_drawable, EntityType.SLOPE_BLUE, R.color.blue_piste))
            }
            if (slopes.values.count { it.rating == 2 } > 0) {
                tabs.add(EntityTab(R.drawable.circle_drawable, EntityType.SLOPE_RED, R.color.red_piste))
            }
            if (slopes.values.count { it.rating == 3 } > 0) {
                tabs.add(EntityTab(R.drawable.circle_drawable, EntityType.SLOPE_BLACK, R.color.black_piste))
            }
            if (slopes.values.count { it.rating == 4 } > 0) {
                tabs.add(EntityTab(R.drawable.circle_drawable, EntityType.SLOPE_ROUTE, R.color.route))
            }
        }

        if (slopes.any() || area.lifts.isNotEmpty()) {
            separators.add(tabs.size)
        }

        // Entries
        if (area.entries.isNotEmpty()) {
            tabs.add(EntityTab(R.drawable.entry, EntityType.ENTRIES))
        }

        // skipassassoc
        val assoc = area.extras["verbunds"] as String?
        var hasSkipassAssoc = false
        if (assoc != null) {
            val skipassAssocs = assoc.split(",")
            hasSkipassAssoc = skipassAssocs.isNotEmpty()
        }
        if (hasSkipassAssoc) {
            tabs.add(EntityTab(R.drawable.skipass, EntityType.SKIPASS_ASSOCS))
        }

        if (hasSkipassAssoc || area.entries.isNotEmpty()) {
            separators.add(tabs.size)
        }

        // POIS
        val pois = area.pois
        // A POI category gets a tab only when PoiDetailsChecks.hasPois reports entries; when pois
        // is null, every category passes null.
        val lodges = PoiDetailsChecks.hasPois(pois?.lodges)
        val rentals = PoiDetailsChecks.hasPois(pois?.rentals)
        val schools = PoiDetailsChecks.hasPois(pois?.schools)
        val webcams = PoiDetailsChecks.hasPois(pois?.webcams)
        val parking = PoiDetailsChecks.hasPois(pois?.parkings)
        val busstop = PoiDetailsChecks.hasPois(pois?.busstops)
        val trainstop = PoiDetailsChecks.hasPois(pois?.trainstops)
        val ticketshop = PoiDetailsChecks.hasPois(pois?.ticketshops)
        val snowpark = PoiDetailsChecks.hasPois(pois?.snowparks)
        val toilet = PoiDetailsChecks.hasPois(pois?.toilets)

        if (lodges) {
            tabs.add(EntityTab(R.drawable.lodge, EntityType.POI_LODGE))
        }

        if (rentals) {
            tabs.add(EntityTab(R.drawable.rental, EntityType.POI_RENTAL))
        }
        if (schools) {
            tabs.add(EntityTab(R.drawable.school, EntityType.POI_SCHOOL))
        }
        if (webcams) {
            tabs.add(EntityTab(R.drawable.webcam_new, EntityType.POI_WEBCAM))
        }
        if (parking) {
            tabs.add(EntityTab(R.drawable.parking, EntityType.POI_PARKING))
        }
        if (busstop) {
            tabs.add(EntityTab(R.drawable.bus, EntityType.POI_BUSSTOP))
        }
        if (trainstop) {
            tabs.add(EntityTab(R.drawable.trainstop, EntityType.POI_TRAINSTOP))
        }
        if (ticketshop) {
            tabs.add(EntityTab(R.drawable.ticketshop, EntityType.POI_TICKETSHOP))
        }
        if (snowpark) {
            tabs.add(EntityTab(R.drawable.snowpark, EntityType.POI_SNOWPARK))
        }

        if (toilet) {
            tabs.add(EntityTab(R.drawable.toilet, EntityType.POI_TOILET))
        }

        // A single separator closes the whole POI group whenever any POI tab was added.
        if (lodges || webcams || parking || busstop || trainstop || ticketshop || rentals || schools || snowpark || toilet) {
            separators.add(tabs.size)
        }

        // Motives
        if (area.images.isNotEmpty()) {
            tabs.add(EntityTab(R.drawable.image, EntityType.IMAGES))
        }

        // cleanup separators
        val lastSep = separators.lastOrNull()
        // A separator equal to tabs.size would sit after the last tab. Example: tabs INFO, LIFTS,
        // SLOPE_RED with no later groups give separators 1 and 3; 3 equals the size and is
        // removed, leaving 1. Only the last entry is checked.
        if (lastSep != null && lastSep >= tabs.size) {
            separators.remove(lastSep)
        }

        // Every rebuild selects the first tab again, so a state update resets the user's tab
        // choice. A new area with nothing in it yet has no tabs.
        selectedEntityType = tabs.firstOrNull()?.entityType ?: selectedEntityType

        view?.setupTabs(tabs, separators, selectedEntityType)
    }
    private fun showWeather(state: AreaState) {
        Logger.debug("BLUB - showWeather")
        val valley = state.valleyWeather
        val mountain = state.mountainWeather

        view?.showWeather(mountain, valley)
    }

    /**
     * Logs the image view, then opens the viewer with the whole image map and the tapped id.
     */
    private fun showImage(
        images: Map<String, Image>,
        id: String,
    ) {
        val area = selectedArea ?: return
        AnalyticsEvents.logViewAreaImages(appContext, area.id, area.name)
        view?.openImageViewer(images, id)
    }

    /**
     * Logs analytics, moves the map view to the entity through UnityBridge, then posts a
     * TabRequestedEvent for the map tab.
     */
    private fun showOnMap(
        id: String,
        entityType: EntityType,
    ) {
        val area = selectedArea ?: return
        AnalyticsEvents.logMapOpen(appContext, entityType, area.id, area.name)
        unityBridge.jumpTo(id, entityType)

        bus.post(TabRequestedEvent(R.id.navigation_map))
    }

    private fun showPoiDetails(details: PoiDetails, goToBooking: Boolean) {
        val area = selectedArea ?: return
        AnalyticsEvents.logViewPoi(appContext, details, area.id, area.name)
        view?.openPoiDetails(details, goToBooking)
    }

    /**
     * Only the six listed type strings are handled. Any other string, an unknown id or an entity
     * that is neither PoiDetails nor Webcam shows nothing. The tab is selected before the details
     * or the link open.
     */
    private fun handleDeepLink(
        poiId: String,
        poiType: String,
        goToBooking: Boolean,
    ) {
        val area = selectedArea ?: return
        val type = when (poiType) {
            "trainstop" -> EntityType.POI_TRAINSTOP
            "busstop" -> EntityType.POI_BUSSTOP
            "lodge" -> EntityType.POI_LODGE
            "webcam" -> EntityType.POI_WEBCAM
            "school" -> EntityType.POI_SCHOOL
            "rental" -> EntityType.POI_RENTAL
            else -> null
        } ?: return

        // entityMap returns null when the area has no map for this type, which also ends the deep
        // link.
        val map = AreaEntities.entityMap(area, type) ?: return
        selectedEntityType = type
        (map[poiId] ?: return).also {
            when (it) {
                is PoiDetails -> {
                    view?.selectTab(selectedEntityType)
                    showPoiDetails(it, goToBooking)
                }
                is Webcam -> {
                    view?.selectTab(selectedEntityType)
                    openLink(it)
                }
            }
        }
    }

    private fun openLink(link: EntityLink) {
        val area = selectedArea ?: return
        // Only Link and Webcam provide a URL. Any other link kind opens nothing and logs no
        // analytics.
        val url = when (link) {
            is Link -> link.link
            is Webcam -> link.url()
            else -> null
        }
        if (url != null) {
            AnalyticsEvents.logViewEntity(appContext, link, area.id, area.name)
            view?.openWebView(link.name, url)
        }
    }

    /**
     * Shows whether the user's home area is a favorite, as AuthSession reports it.
     */
    private fun showFavourite() {
        view?.setFavorized(userService.isHomeAreaFavorite)
    }

    private fun setSignInState(signedIn: Boolean) {
        view?.setFavorizeVisible(signedIn)
    }

    /**
     * Fetches the compact area and delivers the result on the main scheduler, since both callbacks
     * touch the view.
     */
    private fun updateSelectedArea() {
        Logger.debug("BLUB - updateSelectedArea")

        areaService.getCompactArea()
            .observeOn(MainScheduler.getScheduler())
            .subscribe(
                {
                    onAreaLoaded(it)
                },
                {
                    onAreaError(it)
                },
            )
    }

    /**
     * Returns early if the view has gone, so a late result neither renders nor replaces
     * selectedArea. The state is read synchronously from the repository, and both fields are set
     * before the render calls because updateStateData and updateOwnership read them.
     */
    private fun onAreaLoaded(area: CompactArea) {
        if (view == null) return
        Logger.debug("BLUB - updateSelectedArea - area loaded")
        val state = areaService.getAreaState()

        selectedArea = area
        areaState = state

        // the state is only shown when it has entries and was updated today
        stateFresh = state?.run { states.isNotEmpty() && isStateStale(state).not() } ?: false

        // setLoading(false) comes last, so progress stays visible until every section is filled.
        showAreaTitle(area)
        showTypeCounts(area)
        updateStateData()
        updateOwnership()
        Logger.debug("blub - area update done - hide loader")
        setLoading(false)
    }

    /**
     * Hides progress and shows a fixed message; selectedArea keeps its previous value, so an
     * earlier area stays usable.
     */
    private fun onAreaError(err: Throwable) {
        Logger.error("ERROR GETTING AREA - $err")
        setLoading(false)
        view?.showMessage("Couldn't load Area")
    }

    /**
     * Redraws everything that depends on areaState: summaries or plain counts, weather, the
     * last-updated label and the tab bar. It runs after a load and after each AreaStateChanged,
     * and does nothing before an area is loaded.
     */
    private fun updateStateData() {
        Logger.debug("blub - updateStateRelevantData")
        val state = areaState
        selectedArea?.run {
            if (stateFresh) {
                showStateSummaries(this, state!!)
            } else {
                showAreaCounts(this)
            }

            // Weather is cleared with nulls when there is no state or the mountain reading is more
            // than four hours old.
            if (state != null && isWeatherStale(state).not()) {
                showWeather(state)
            } else {
                view?.showWeather(null, null)
            }
            showUpdatedTime(state)

            buildEntityTabs(this)
        }
    }

    /**
     * Runs after an area load and on sign-in or sign-out, since either the user id or the area's
     * cby may have changed.
     */
    private fun updateOwnership() {
        val userId = userService.uid
        // A null user id never matches, so a signed-out user never owns the area.
        isOwnArea = userId != null && userId == selectedArea?.cby
    }

    // true when the state was last updated before the start of today
    private fun isStateStale(state: AreaState): Boolean {
        // Midnight is taken in the device's default time zone, and a stateLastUpdated of 0 or less
        // never counts as stale. Example: an update at 23:00 yesterday is before midnight and
        // stale, while one at 00:05 today is not.
        val cal = Calendar.getInstance()
        cal.run {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val beginOfDay = cal.timeInMillis
        val tooOld = state.stateLastUpdated > 0 && state.stateLastUpdated * 1000 < beginOfDay
        Logger.debug("BLUB - checkStateTooOld: $tooOld")
        return tooOld
    }

    /**
     * Sign-in is checked before premium, so an unverified user sees the sign-in message even if
     * premium; only a verified premium user reaches openActivity.
     */
    private fun openIfAllowed(cls: Class<*>, data: Bundle? = null) {
        if (!userService.isVerified) {
            view?.showMessage(appContext.getString(R.string.requires_sign_in))
        } else if (!userService.isPremium) {
            view?.showMessage(appContext.getString(R.string.requires_premium))
        } else {
            view?.openActivity(cls, data)
        }
    }

    /**
     * mountainWeather.lastUpdated is used as milliseconds, and the whole minutes must exceed 240.
     * Example: a difference of 14,460,000 ms is 241 minutes and stale, while 14,459,999 ms
     * truncates to 240 and is not.
     */
    private fun isWeatherStale(state: AreaState): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - state.mountainWeather.lastUpdated
        return diff / 60000 > 4 * 60
    }

    private fun countSlopesByRating(
        area: CompactArea,
        rating: Int,
    ): Int = area.slopes.values.count { it.rating == rating }

    /**
     * Lifts are matched by comparing their ltype string with the enum constant's name.
     */
    private fun countLiftsOfType(
        area: CompactArea,
        type: LiftType,
    ): Int = area.lifts.values.count { it.ltype == type.name }

    /**
     * Shows the loading state and starts the first load, then subscribes to bus events. The
     * sign-in and favorite displays are set once from current values before their subscriptions
     * keep them current.
     */
    override fun attach(view: AreaView) {
        super.attach(view)

        showLoadingState()
        updateSelectedArea()

        disposables.add(
            bus.subscribeKClass(UserChangedArea::class) {
                showLoadingState()
                updateSelectedArea()
            },
        )

        disposables.add(
            bus.subscribeKClass(AreaStateChanged::class) {
                // The event's state replaces the stored one, and freshness is recomputed with the
                // same rule as in onAreaLoaded; the area itself is not reloaded.
                areaState = it.state
                stateFresh = it.state.run { states.isNotEmpty() && isStateStale(this).not() }
                updateStateData()
            },
        )
        disposables.add(
            bus.subscribeKClass(UserSignedIn::class) {
                setSignInState(true)
                updateOwnership()
            },
        )

        setSignInState(userService.isVerified)
        disposables.add(
            bus.subscribeKClass(SignedOutEvent::class) {
                setSignInState(false)
                updateOwnership()
            },
        )

        showFavourite()
        disposables.add(
            bus.subscribeKClass(FavoritesChangedEvent::class) {
                showFavourite()
            },
        )

        disposables.add(
            bus.subscribeKClass(PoiSelectedEvent::class) {
                // The event's isSelected flag is passed on as goToBooking.
                handleDeepLink(it.poiId, it.poiType, it.isSelected)
            },
        )
    }

    /**
     * Unsubscribes every bus handler added in attach.
     */
    override fun detach() {
        super.detach()
        disposables.clear()
    }

    /**
     * Opens EditAreaActivity with EDIT_AREA set to true, whereas createArea opens it with no
     * extras; both go through the sign-in and premium checks.
     */
    fun editArea() {
        val data = Bundle().apply { putBoolean("EDIT_AREA", true) }
        openIfAllowed(EditAreaActivity::class.java, data)
    }

    fun editAndCapture() {
        openIfAllowed(EditAndCaptureActivity::class.java)
    }

    fun createArea() {
        openIfAllowed(EditAreaActivity::class.java)
    }

    fun selectEntityTab(entityType: EntityType) {
        Logger.debug("BLUB - selectEntitiyTab: ${entityType.name}")
        // Analytics use the user's home area id and name, not selectedArea.
        val areaId = userService.homeAreaId
        // An empty string is sent when no area is chosen.
        AnalyticsEvents.logSelectPoiCategory(appContext, entityType, areaId ?: "", userService.homeAreaName)
        showEntityList(entityType)
    }

    /**
     * With showMore, POI details open their detail view and webcams open the web view. Otherwise
     * images open the viewer, links open the web view, and any other value, null included, jumps
     * to the entity on the map.
     */
    fun onEntitySelected(
        entityId: String,
        entityType: EntityType,
        showMore: Boolean,
    ) {
        Logger.debug("entity item selected: $entityType")
        val area = selectedArea ?: return
        val items = AreaEntities.entityMap(area, entityType)
        // When the id is missing, the value is null. With showMore nothing happens then. Otherwise
        // null falls through to showOnMap.
        items?.get(entityId).also {
            if (showMore) {
                when (it) {
                    is PoiDetails -> showPoiDetails(it, false)
                    is Webcam -> openLink(it)
                }
            } else {
                when (it) {
                    is Image -> showImage(items as Map<String, Image>, entityId)
                    is Link -> openLink(it)
                    else -> showOnMap(entityId, entityType)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Changes only the stored favorite through AuthSession; this method does not update the view
     * itself.
     */
    fun setFavourite(favourite: Boolean) {
        val area = selectedArea ?: return
        if (favourite) {
            userService.addFavoriteArea(area.id)
        } else {
            userService.removeFavoriteArea(area.id)
        }
    }

    /**
     * Current result of updateOwnership; it is false until a signed-in user's id matches the
     * loaded area's cby.
     */
    val isOwnAreaFlag: Boolean
        get() = isOwnArea
}
