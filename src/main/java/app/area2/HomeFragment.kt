/*
 * Shows the home screen: a collapsing header with a title and image, a horizontal list of area
 * summaries, and three child panels (sign-in, friends overview, area) that are switched on and off
 * by tag. The fragment is the passive HomeView: HomePresenter decides what to show and calls the
 * setters here. Area clicks go back to the presenter through presenter.selectArea. The adapter and
 * its click subscription last from onCreate to onDestroy, across view recreation. The setters that
 * touch views call requireView(), so they need a created view.
 */
package app.area2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.area3.loadImage
import app.attrs.Injector
import app.attrs.ViewIds
import app.injection.FriendsOverviewFragment
import app.recommend.AreaAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.R
import rx.Subscription
import mvp.MvpFragment

class HomeFragment : MvpFragment<HomeView, HomePresenter>(), HomeView {
  /**
   * Click subscription taken in onCreate and released through unsubscribe() in onDestroy.
   */
  private var areasSubscription: Subscription? = null

  /**
   * Created in onCreate, so setSummaries does nothing before then. It outlives each view and is
   * attached to each new RecyclerView in onViewCreated.
   */
  private var areaAdapter: AreaAdapter? = null

  override fun setFriendsVisible(visible: Boolean) {
    toggleSubfragment(visible, R.id.home_friends_container, SUBFRAGMENT_FRIENDS_OVERVIEW)
  }

  override fun setAreaVisible(visible: Boolean) {
    toggleSubfragment(visible, R.id.home_area_container, SUBFRAGMENT_AREA)
  }

  override fun showHeaderImage(url: String) {
    val image = requireView().findViewById<ImageView>(ViewIds.image_header)
    // Clears the request Glide still holds for this ImageView before loadImage starts the new one,
    // so an earlier, slower load cannot land over the new header.
    com.bumptech.glide.Glide.clear(image)
    loadImage(url, image)
  }

  override fun scrollToTop() {
    requireView().findViewById<AppBarLayout>(ViewIds.appBar).setExpanded(true)
    requireView().findViewById<NestedScrollView>(ViewIds.scrollView).scrollTo(0, 0)
  }

  override fun setSummaries(
    summaries: List<AreaSummary>,
    distancesKm: Map<String, Int>
  ) {
    areaAdapter?.setSummaries(summaries, distancesKm)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    if (context != null) {
      // Injection runs before super.onCreate so that injected members are set when the base
      // class's onCreate runs; it is skipped when no context is attached.
      Injector.get(requireContext()).injectHomeFragment(this)
    }
    super.onCreate(savedInstanceState)

    // Built once per fragment instance, not once per view; the second argument is a summary that
    // carries the loading_areas text.
    areaAdapter =
      AreaAdapter(
        requireContext(),
        AreaSummary("", "", "", getString(R.string.loading_areas))
      )
    areasSubscription = areaAdapter?.clicks?.subscribe { onAreaSelected(it) }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val areasList = view.findViewById<RecyclerView>(ViewIds.areasList)
    // Span count 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
    areasList.layoutManager =
      GridLayoutManager(areasList.context, 1, GridLayoutManager.HORIZONTAL, false)
    // Stops the list from dispatching nested scrolls to the enclosing NestedScrollView and app
    // bar.
    areasList.isNestedScrollingEnabled = false
    areasList.adapter = areaAdapter
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The base class result is discarded; the returned view is always the fragment_home layout,
    // inflated without attaching it to container.
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(R.layout.fragment_home, container, false)
  }

  override fun setSignInVisible(visible: Boolean) {
    toggleSubfragment(visible, R.id.home_sign_in_container, SUBFRAGMENT_SIGN_IN)
  }

  override fun setTitle(title: String) {
    requireView().findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)
      .title = title
  }

  override fun onDestroy() {
    super.onDestroy()
    areasSubscription?.unsubscribe()
  }

  private fun onAreaSelected(areaSummary: AreaSummary) {
    presenter.selectArea(areaSummary)
  }

  /**
   * Showing always adds a fresh child with a back-stack entry, first removing any added child with
   * the same tag. Hiding removes the child found by tag. Example: setFriendsVisible(true) twice
   * leaves one friends child and two back-stack entries.
   */
  private fun toggleSubfragment(visible: Boolean, id: Int, tag: String) {
    // A toggle requested after the state is saved is dropped, not deferred.
    if (childFragmentManager.isStateSaved) {
      // no fragment transactions once the state has been saved
      return
    }

    val fragment = childFragmentManager.findFragmentByTag(tag)

    if (visible) {
      // The remove and the add are separate commits that run in commit order, so the old child is
      // gone before the new one with the same tag is added.
      if (fragment != null && fragment.isAdded) {
        childFragmentManager.beginTransaction().remove(fragment).commit()
      }
      childFragmentManager.beginTransaction()
        .add(id, createSubfragment(tag), tag)
        .addToBackStack(null)
        .commit()
    } else {
      if (fragment == null) {
        // already hidden
        return
      }

      childFragmentManager.beginTransaction().remove(fragment).commit()
    }
  }

  /**
   * Any tag other than the three constants falls back to a SignInFragment.
   */
  private fun createSubfragment(tag: String) =
    when (tag) {
      SUBFRAGMENT_FRIENDS_OVERVIEW -> FriendsOverviewFragment.create()
      SUBFRAGMENT_AREA -> AreaFragment.create()
      SUBFRAGMENT_SIGN_IN -> SignInFragment.create()
      else -> SignInFragment.create()
    }

  companion object {
    private const val SUBFRAGMENT_FRIENDS_OVERVIEW = "SubfragmentFriendsOverview"
    private const val SUBFRAGMENT_AREA = "SubfragmentArea"
    private const val SUBFRAGMENT_SIGN_IN = "SubfragmentSignIn"

    fun create() = HomeFragment()
  }
}
