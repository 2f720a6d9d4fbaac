/*
 * Shows friends in a grid whose column count follows the screen width, and passes taps on to
 * FriendsOverviewPresenter. The presenter pushes data through showFriends, showEmptyState and the
 * hide methods, and the fragment only toggles views and hands the snapshot to FriendAdapter.
 * Injection runs in onCreate before the superclass. The adapter is also built there, but it is
 * attached to the grid only after the first layout pass, once the width is known.
 */
package app.injection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import app.attrs.Injector

import app.area.card.FriendAdapter

import app.events.FriendsSnapshot

import app.area3.setVisible

import com.google.android.material.snackbar.Snackbar
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.R

import logging.Logger

import mvp.MvpFragment

class FriendsOverviewFragment : MvpFragment<FriendsOverviewView, FriendsOverviewPresenter>(),
    FriendsOverviewView {

    /**
     * Built in onCreate and kept when the view is recreated. showFriends can write into it before
     * the layout listener has attached it to the grid, so the data is already in place when it is
     * attached.
     */
    private lateinit var friendsAdapter: FriendAdapter

    /**
     * Runs once per addition: it removes itself on its first callback, and onViewCreated adds it
     * again for each new view. Width is in pixels and the thresholds are strict, so 1200 gives 2
     * columns, 1500 gives 2 and 1501 gives 3.
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.let { view ->

                    view.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    // More grid columns on wider screens
                    val columns =
                        when {
                            view.width > 1500 -> 3
                            view.width > 1000 -> 2
                            else -> 1
                        }

                    view.findViewById<GridView>(R.id.friend_grid).numColumns = columns
                    requireView().findViewById<GridView>(R.id.friend_grid).adapter = friendsAdapter
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_friends_overview, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate; with no attached context, nothing is injected.
        context?.let { Injector.get(it).injectFriendsOverviewFragment(this) }
        super.onCreate(savedInstanceState)
        Logger.log("BLUB onCreate")
        friendsAdapter = FriendAdapter(requireActivity(), R.layout.friend_summary_pair)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenuButton()

        // The grid position is passed unchanged, and the presenter uses it as an index into its
        // own filtered friend list, so the adapter's rows must keep that list's order.
        requireView().findViewById<GridView>(R.id.friend_grid).setOnItemClickListener { _, _, position, _ ->
            presenter.onFriendClicked(position)
        }

        requireView().findViewById<TextView>(R.id.manage_friends_text).setOnClickListener {
            presenter.onManageFriendsClicked()
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun setupMenuButton() {
        requireView().findViewById<ImageView>(R.id.friend_card_menu).setOnClickListener { view ->
            // Create a Popup Menu with a layout file we have defined (look into res/menu).
            val popupMenu = PopupMenu(requireContext(), view)
            popupMenu.menuInflater.inflate(R.menu.menu_friend_card, popupMenu.menu)

            // Set a click listener for items on the menu.
            popupMenu.setOnMenuItemClickListener { item: MenuItem ->
                // close the menu first
                popupMenu.dismiss()
                // Switch the menu item Id.
                when (item.itemId) {
                    // Unknown item ids fall through, but the listener still returns true, so every
                    // click counts as handled.
                    R.id.add_friend -> presenter.openPairScreen()
                    R.id.manage_friends -> presenter.onManageFriendsClicked()
                }
                true
            }
            // Show the menu.
            popupMenu.show()
        }
    }

    override fun showMessage(message: String) {
        // Nothing is shown when the fragment has no view; the Snackbar is anchored on the root of
        // the view hierarchy rather than on this fragment's own layout.
        view?.rootView?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun hideFriendGrid() {
        requireView().findViewById<GridView>(R.id.friend_grid).setVisible(false)
    }

    override fun hideEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.no_friends).setVisible(false)
    }

    override fun showEmptyState(message: String) {
        requireView().findViewById<LinearLayout>(R.id.no_friends).setVisible(true)
        requireView().findViewById<TextView>(R.id.no_friends_text).text =
            message
    }

    /**
     * Gives the adapter the presenter's already filtered snapshot, the friend a non-premium user
     * may open, and the home area, then forces a redraw and shows the grid.
     */
    override fun showFriends(friendsSnapshot: FriendsSnapshot, selectedFriend: Friend?, selectedAreaId: String?) {
        friendsAdapter.apply {
            friendList = friendsSnapshot
            this.selectedFriend = selectedFriend
            this.selectedAreaId = selectedAreaId
            notifyDataSetChanged()
        }

        requireView().findViewById<GridView>(R.id.friend_grid).setVisible(true)
    }


    companion object {

        fun create(): FriendsOverviewFragment {
            return FriendsOverviewFragment()
        }
    }
}
