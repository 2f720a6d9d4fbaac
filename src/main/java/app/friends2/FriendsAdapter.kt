/*
 * Turns a list of friends into RecyclerView rows. For non-premium users it also adds a section
 * header at position 1 when there is more than one friend, and always an upgrade footer as the
 * last row. Item count, view type and the position-to-index mapping in onBindViewHolder and
 * FriendHolder.friendPosition must all agree. The fragment updates friends, sharingEnabled and
 * isPremium in place and then calls notifyDataSetChanged. Row taps, long presses, switch toggles
 * and upgrade taps go to a weakly held FriendActionListener.
 */
package app.friends2

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.area3.FriendTrailFormatter
import app.area3.FriendPictureLoader
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.R
import logging.Logger
import java.lang.ref.WeakReference
import kotlin.math.max

class FriendsAdapter(
        var friends: List<Friend>,
        var sharingEnabled: Boolean,
        var isPremium: Boolean,
        val friendEventListener: WeakReference<FriendActionListener>,
        private val activity: WeakReference<Activity>)
    : RecyclerView.Adapter<FriendsAdapter.FriendHolderBase>(){

    /**
     * Example: a non-premium user with 3 friends gets 3 + 1 + 1 = 5 rows, while a premium user
     * with 3 friends gets 3.
     */
    override fun getItemCount() = friends.size + headerCount + footerCount
    // 0 or 1, no more Header
    val headerCount get() = if (isPremium || friends.count() <=1) 0 else 1
    // 0 or 1, 1 Footer if not premium
    val footerCount get() = if (!isPremium) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // For non-premium users, the last item is the upgrade footer:
        return when {
            // The footer test runs first. With one non-premium friend there are 2 rows, so
            // position 1 is the footer, not a header. With zero friends the only row is the
            // footer.
            !isPremium && position == itemCount - 1 -> 2
            // For non-premium users, the second item is the premium section header:
            !isPremium && position == 1 -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: FriendHolderBase, position: Int) {
        // Nothing is bound once the activity has been collected.
        val mainContext = activity.get() ?: return

        if(holder is FriendHolder) {
            // Rows after the header shift back by one: non-premium position 2 maps to friend 1,
            // and position 0 stays friend 0.
            val userPos = if (isPremium || (position == 0)) position else position - 1
            val index = max(0, userPos)
            // For non-premium users only the first friend is drawn enabled; all later friends are
            // dimmed.
            val isItemDisabled = !isPremium && (index != 0)

            val friend = friends[index]
            val pictureUrl = friends[index].pictureUrl

            activity.get()?.let { activity ->
                if (pictureUrl != null) {
                    FriendPictureLoader.loadPicture(pictureUrl, activity, isItemDisabled).into(holder.pictureView)
                } else {
                    FriendPictureLoader.loadPlaceholder(activity, isItemDisabled).into(holder.pictureView)
                }
            }

            val disabledTextColor = ContextCompat.getColor(mainContext, R.color.disabled)
            val enabledTextColor = ContextCompat.getColor(mainContext, R.color.text_black)
            holder.nameView.apply{
                setTextColor(if (isItemDisabled) disabledTextColor else enabledTextColor)
                text = friend.name
            }

            holder.sharingSwitch.run {
                isChecked = friend.sharing
                isEnabled = sharingEnabled
            }

            val trail = friend.trail
            // Cleared first so a recycled row never keeps the previous friend's text if the
            // activity is gone.
            holder.locationView.text = ""
            activity.get()?.let { activity ->
                holder.locationView.text = FriendTrailFormatter.lastSeenText(activity, trail)
            }
            // Recently seen friends use the name view's original colors captured when the holder
            // was created; others turn gray.
            if (FriendTrailFormatter.isRecentlySeen(trail)) {
                holder.locationView.setTextColor(holder.nameTextColors)
            } else {
                holder.locationView.setTextColor(holder.grayColor)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FriendsAdapter.FriendHolderBase {
        return when(viewType) {
            // These view type numbers must match the ones returned by getItemViewType.
            1 -> PremiumHeaderHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_friends_premium_section_header, viewGroup, false))
            2 -> UpgradeFooterHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.friends_upgrade_footer_layout, viewGroup, false))
            else -> FriendHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.friend_itemrow, viewGroup, false))
        }
    }

    abstract class FriendHolderBase(v: View): RecyclerView.ViewHolder(v) {
    }
    inner class PremiumHeaderHolder(v: View): FriendHolderBase(v) {

    }
    inner class UpgradeFooterHolder(v: View): FriendHolderBase(v) {
        val upgradeButton = v.findViewById<TextView>(R.id.friends_upgrade_button).apply {
            setOnClickListener {
                Logger.log("USER WANTS TO UPGRADE")
                friendEventListener.get()?.onUpgradeClicked()
            }
        }

    }
    inner class FriendHolder(v: View): FriendHolderBase(v) {
        val pictureView = v.findViewById<ImageView>(R.id.userPic)
        val nameView = v.findViewById<TextView>(R.id.txtTitle)
        val locationView = v.findViewById<TextView>(R.id.txtLocation)
        /**
         * Taken once from the inflated name view, before any bind recolors it, so the location
         * text can reuse the layout's default colors.
         */
        var nameTextColors: ColorStateList? = null
        val grayColor = Color.rgb(0xb3, 0xb8, 0xba)

        val sharingSwitch = v.findViewById<Switch>(R.id.switchSharing)
        init {
            if (nameTextColors == null) {
                nameTextColors = nameView.textColors
            }
            itemView.setOnClickListener {
                // The position is resolved at click time, so the right friend is picked even after
                // rows have moved.
                friendEventListener.get()?.onFriendClick(friends[friendPosition])
            }
            itemView.setOnLongClickListener {
                friendEventListener.get()?.onFriendLongClick(friends[friendPosition])
                true
            }

            sharingSwitch.setOnClickListener {
                // Writes the new state into the shared Friend object before the listener runs, so
                // the fragment reads the updated list.
                friends[friendPosition].sharing = sharingSwitch.isChecked
                friendEventListener.get()?.onSharingChanged()
            }
        }

        /**
         * Same header shift as onBindViewHolder, computed from the current adapterPosition;
         * positions 0 and below are returned as they are.
         */
        val friendPosition: Int get() {
            return if (isPremium || (adapterPosition <= 0)) {
                adapterPosition
            } else {
                adapterPosition - 1
            }
        }
    }

    interface FriendActionListener {
        fun onSharingChanged()
        fun onFriendClick(friend: Friend)
        fun onFriendLongClick(friend: Friend)
        fun onUpgradeClicked()
    }
}
