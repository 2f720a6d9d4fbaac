/*
 * Shows the friends screen as the FriendsView of a FriendsListPresenter. It injects its
 * dependencies, inflates the layout, and wires the global sharing switch, the add button and the
 * permission hint to the presenter. When the presenter pushes data it builds the FriendsAdapter on
 * the first call and refreshes it on later calls. Adapter events come back through
 * friendActionListener. Views are looked up again on every access through requireView, so they may
 * only be touched while the fragment's view exists.
 */
package app.friends2

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.Injector
import app.area3.setVisible
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.general.PermissionHintView
import logging.Logger
import mvp.MvpFragment
import permission.AccessState
import java.lang.ref.WeakReference

class FriendsFragment : MvpFragment<FriendsView, FriendsListPresenter>(), FriendsView {
    /**
     * Each getter runs findViewById on every access and throws if there is no view.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val switchSharing get() = requireView().findViewById<CompoundButton>(R.id.switchSharing)
    private val fab get() = requireView().findViewById<View>(R.id.fab)
    private val permission_hint get() = requireView().findViewById<PermissionHintView>(R.id.permission_hint)


    private var adapter: FriendsAdapter? = null

    /**
     * Kept as a field because the adapter holds the listener only through a WeakReference.
     */
    private val friendActionListener = object : FriendsAdapter.FriendActionListener {
        override fun onSharingChanged() {
           // Sends the adapter's list, which the row switch has already changed, together with the
           // global switch state.
           adapter?.let { presenter.updateSharing(it.friends, switchSharing.isChecked) }
        }

        override fun onFriendClick(friend: Friend) {
            presenter.onFriendSelected(friend)
        }

        // A long press asks for confirmation, and the friend is deleted only on the positive
        // button.
        override fun onFriendLongClick(friend: Friend) {
            context?.let {
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            presenter.deleteFriend(friend)
                            dialog.dismiss()
                        }

                        DialogInterface.BUTTON_NEGATIVE -> {
                            dialog.dismiss()
                        }
                    }
                }

                val builder = AlertDialog.Builder(it)
                // The delete_friend string is used as a format pattern that receives the friend's
                // name.
                builder.setMessage(String.format(getString(R.string.delete_friend), friend.name))
                        .setPositiveButton(getString(android.R.string.yes), dialogClickListener)
                        .setNegativeButton(getString(android.R.string.no), dialogClickListener)
                        .show()
            }
        }

        override fun onUpgradeClicked() {
            presenter.upgrade()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        context?.let {
            // Injection runs before super.onCreate and is skipped when no context is attached.
            Injector.get(it).injectFriendsFragment(this)
        }
        super.onCreate(savedInstanceState)
        Logger.log("BLUB onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(context)

        switchSharing.setOnClickListener {
            adapter?.let { presenter.updateSharing(it.friends, switchSharing.isChecked) }
        }
        // While the presenter keeps the switch unclickable, a touch-down is still reported to it.
        // Returning false leaves normal touch handling intact.
        switchSharing.setOnTouchListener { v, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!v.isClickable) {
                        presenter.onSwitchTouched()
                    }
                    false
                }
                else -> false
            }
        }
        fab.setOnClickListener {
            presenter.onAddFriend()
        }

        permission_hint.setOnRequestPermissionNeededListener(object : PermissionHintView.OnRequestPermissionNeededListener {
            override fun onRequestPermissionNeeded() {
                // Requests both fine and coarse location; ActivityCompat delivers the result to
                // the activity's permission callback with request code 101.
                activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION), 101) }
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setSwitchClickable(clickable: Boolean) {
        switchSharing.isClickable = clickable
    }

    override fun showPermissionStatus(visible: Boolean, permissionStatus: AccessState) {
        permission_hint.setPermissionStatus(permissionStatus)
        permission_hint.setVisible(visible)
    }

    override fun showFriends(friends: List<Friend>, sharingEnabled: Boolean, premium: Boolean) {
        // The global switch is set first, so it matches sharingEnabled before the rows redraw.
        switchSharing.setChecked(sharingEnabled)
        // The first call creates and attaches the adapter; later calls update it in place and
        // redraw every row.
        this.adapter.let {
            if (it == null) {
                adapter = FriendsAdapter(friends, sharingEnabled, premium, WeakReference(friendActionListener), WeakReference(activity))
                recyclerView.adapter = adapter
            } else {
                it.friends = friends
                it.sharingEnabled = sharingEnabled
                it.isPremium = premium
                it.notifyDataSetChanged()
            }
        }
    }

    companion object {
        fun newInstance() = FriendsFragment()
    }
}
