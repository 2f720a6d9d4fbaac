/*
 * Shows each topic string as one RecyclerView row and opens FeedbackActivity when a row is tapped.
 * onCreateViewHolder inflates the row layout, onBindViewHolder writes the topic at that position
 * into its title, and the holder's click listener sends the tapped row's position as the
 * FEEDBACK_INDEX extra. The receiving screen must read that index against the same topic order.
 */
package app.feedback.inject

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.feedback.FeedbackActivity
import com.galmelor.ski.app.view.feedback.FeedbackMainActivity

class HelpTopicAdapter(private val activity: FeedbackMainActivity, private val topics: List<String>) : RecyclerView.Adapter<HelpTopicAdapter.TopicViewHolder>() {
    inner class TopicViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById<View>(R.id.txtTitle) as TextView

        init {
            // Opens the feedback form for the tapped topic, passing its row position.
            v.setOnClickListener {
                val i = Intent(activity, FeedbackActivity::class.java)
                i.putExtra("FEEDBACK_INDEX", adapterPosition)
                activity.startActivity(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.titleView.text = topics[position]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopicViewHolder {
        // Passes false for attachToRoot because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.help_topic_row, viewGroup, false)
        return TopicViewHolder(view)
    }
}
