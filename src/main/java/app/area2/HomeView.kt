/*
 * The display operations HomePresenter calls on the home screen; HomeFragment implements each one
 * by updating views or toggling child panels.
 */
package app.area2

import com.galmelor.ski.api.data.AreaSummary
import mvp.MvpView

interface HomeView : MvpView {
  fun setFriendsVisible(visible: Boolean)
  fun setAreaVisible(visible: Boolean)
  fun showHeaderImage(url: String)
  fun scrollToTop()
  fun setSummaries(summaries: List<AreaSummary>, distancesKm: Map<String, Int>)
  fun setSignInVisible(visible: Boolean)
  fun setTitle(title: String)
}
