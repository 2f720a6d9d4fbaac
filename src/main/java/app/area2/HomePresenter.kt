/*
 * Drives HomeView from the signed-in user's state and from event-bus events. attach pushes the
 * current sign-in panels and home content at once. It then subscribes to five bus events that
 * repeat those updates: sign-in and sign-out refresh the panels, a home-area change refreshes the
 * whole screen, and summary or distance changes resend the area list. Every view call goes through
 * the nullable view, so it does nothing while view is null. onDestroy releases the subscriptions.
 */
package app.area2

import android.content.Context
import android.content.SharedPreferences
import app.data.AreaBoundarySync
import app.data.DbEnv
import app.events.AreaSummariesChangedEvent
import app.events.AreaSummariesDistanceChangedEvent
import app.events.SignedOutEvent
import app.events.UserChangedArea
import app.events.UserSignedIn
import app.remote.RemoteDataSource
import app.remote2.AreaRepository
import app.remote2.AreaSummaries
import app.remote2.AreaSummariesSource
import app.remote2.AuthSession
import app.remote2.LocationRepository
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.R
import event.EventBus
import javax.inject.Inject
import presenter.BasePresenter
import rx.subscriptions.CompositeSubscription

class HomePresenter : BasePresenter<HomeView>() {
  @Inject lateinit var appContext: Context

  @Inject lateinit var userService: AuthSession

  @Inject lateinit var areaService: AreaRepository

  @Inject lateinit var dataService: LocationRepository

  @Inject lateinit var areaSummaryService: AreaSummariesSource

  @Inject lateinit var bus: EventBus

  @Inject lateinit var remoteDataSource: RemoteDataSource

  @Inject lateinit var sharedPreferences: SharedPreferences

  @Inject lateinit var areaBoundarySync: AreaBoundarySync

  /**
   * Holds the bus subscriptions taken in attach; onDestroy calls clear() on it.
   */
  private val disposables = CompositeSubscription()

  override fun attach(mvpView: HomeView) {
    super.attach(mvpView)

    updateSignInVisibility()
    disposables.add(bus.subscribeKClass(UserSignedIn::class) { updateSignInVisibility() })
    disposables.add(bus.subscribeKClass(SignedOutEvent::class) { updateSignInVisibility() })
    // refreshHome runs before its subscription is added, so the screen shows current data even if
    // no event ever arrives.
    refreshHome()
    disposables.add(bus.subscribeKClass(UserChangedArea::class) { refreshHome() })
    disposables.add(
      bus.subscribeKClass(AreaSummariesChangedEvent::class) { applyAreaResult(it.areaSummaries) }
    )
    disposables.add(bus.subscribeKClass(AreaSummariesDistanceChangedEvent::class) {
      applyAreaResult(it.areaSummaries)
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    // clear() unsubscribes all five bus handlers added in attach; nothing else releases them.
    disposables.clear()
  }

  fun selectArea(area: AreaSummary) {
    // Only records the new home area. This method does not refresh the view itself; refreshHome
    // runs on UserChangedArea events.
    userService.setHomeArea(area, false)
  }

  /**
   * For any isLoggedIn value, exactly one of the sign-in and friends panels is shown.
   */
  private fun updateSignInVisibility() {
    view?.setSignInVisible(!userService.isLoggedIn)
    view?.setFriendsVisible(userService.isLoggedIn)
  }

  private fun applyAreaResult(areaSummaries: AreaSummaries) {
    // Areas whose id equals homeAreaId are left out. The area panel is shown whenever that value is
    // non-null.
    val userSelectedAreaId = userService.homeAreaId
    // Example: areas with ids a, b and c and a homeAreaId of b send a and c to the view;
    // distancesKm is passed on unfiltered.
    view?.setSummaries(
      areaSummaries.areas.filter { areaSummary ->
        areaSummary.id != userSelectedAreaId
      },
      areaSummaries.distancesKm
    )
  }

  private fun refreshHome() {
    view?.scrollToTop()
    view?.setAreaVisible(userService.homeAreaId != null)
    updateHeader()
    // Reads the source's current summaries synchronously, so the list is filtered again against
    // the new homeAreaId.
    applyAreaResult(areaSummaryService.areaSummaries)
  }

  private fun updateHeader() {
    // The title is homeAreaName, or the app name when it is empty.
    var header = userService.homeAreaName
    if (header.isEmpty()) {
      header = appContext.getString(R.string.app_name)
    }

    // Any environment other than prod prefixes the title; for example, env dev with the home area
    // name Alps gives "dev Alps".
    val environment = DbEnv.env
    if (environment != "prod") {
      header = environment + " " + header
    }

    view?.setTitle(header)

    var headerImageUrl = userService.homeAreaPictureUrl
    // An empty homeAreaPictureUrl falls back to a fixed default header image.
    if (headerImageUrl.isEmpty()) {
      headerImageUrl =
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/generalAreaPics%2F10.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    }

    view?.showHeaderImage(headerImageUrl)
  }
}
