/*
 * Shows help topic titles in a RecyclerView and opens HelpTopicActivity for the tapped row,
 * passing the row's position as the TOPIC_INDEX extra. The adapter only reads the topics list, so
 * the receiving screen must resolve that index against the same ordering of topics.
 */
package help

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.helpabout.HelpMainActivity
import com.galmelor.ski.app.view.helpabout.HelpTopicActivity

class HelpTopicsAdapter(private val activity: HelpMainActivity,
                                     private val topics: List<String>): RecyclerView.Adapter<HelpTopicsAdapter.TopicViewHolder>() {

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.titleView.text = topics[position]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopicViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val itemView = inflater.inflate(R.layout.help_topic_row, viewGroup, false)
        return TopicViewHolder(itemView)
    }

    /**
     * An inner class, so the click handler can reach the adapter's activity to start the topic
     * screen.
     */
    inner class TopicViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.txtTitle)

        init {
            v.setOnClickListener(::onTopicClick)
        }

        private fun onTopicClick(view: View) {
            val intent = Intent(activity, HelpTopicActivity::class.java)

            // adapterPosition is read at click time, not bind time, so it reflects the row's
            // current position. It is RecyclerView.NO_POSITION (-1) when the row has no position.
            intent.putExtra("TOPIC_INDEX", adapterPosition)
            activity.startActivity(intent)
        }
    }
}
