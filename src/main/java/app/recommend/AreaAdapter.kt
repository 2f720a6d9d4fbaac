/*
 * Shows recommended ski areas as cards in a RecyclerView. It starts with five copies of a
 * placeholder summary, and setSummaries replaces them with real summaries sorted by distance.
 * Binding fills the name, region, slope counts by rating, lift count and a Glide-loaded picture. A
 * tap on a card whose summary has a non-empty id plays an animation on the image, and when it
 * ends, pushes that summary through a PublishSubject that callers read as clicks.
 */
package app.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import model.IconLabelItem
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.general.SimpleIconLabelView
import com.galmelor.ski.app.view.general.SlopeCountView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class AreaAdapter(
    private val context: Context,
    loading: AreaSummary
) : RecyclerView.Adapter<AreaAdapter.AreaViewHolder>() {

    /**
     * Five placeholder entries, so the list shows five cards before setSummaries runs.
     */
    private val areas = mutableListOf(loading, loading, loading, loading, loading)
    /**
     * Subscribers get only the clicks emitted after they subscribe.
     */
    private val clickSubject: rx.subjects.PublishSubject<AreaSummary> = rx.subjects.PublishSubject.create()

    override fun getItemCount() = areas.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AreaViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recommended_area_card, viewGroup, false)
        return AreaViewHolder(view)
    }

    override fun onBindViewHolder(areaHolder: AreaViewHolder, position: Int) {
        val area = areas[position]
        areaHolder.nameView.text = area.name
        areaHolder.regionView.text = area.reg

        val slopesCount = area.slopesCount
        // When the list is null or empty, setCounts is not called for this row.
        if (!slopesCount.isNullOrEmpty()) {
            // Ratings 1 to 4 map to blue, red, black and route. A rating absent from the list
            // counts as 0.
            val blue = slopesCount.firstOrNull { it.rating == 1 }?.count ?: 0
            val red = slopesCount.firstOrNull { it.rating == 2 }?.count ?: 0
            val black = slopesCount.firstOrNull { it.rating == 3 }?.count ?: 0
            val route = slopesCount.firstOrNull { it.rating == 4 }?.count ?: 0
            areaHolder.slopeCountView.setCounts(blue, red, black, route)
        }

        ContextCompat.getDrawable(context, R.drawable.ic_drag_general)?.let {
            areaHolder.liftCountView.setItems(
                listOf(IconLabelItem(
                    icon = it,
                    label = "${area.liftCount}"
                ))
            )
        }

        // Clears any pending load on this recycled ImageView, so an earlier area's picture does
        // not arrive in this row.
        Glide.clear(areaHolder.imageView)
        Glide
            .with(context)
            .load(area.pic)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(areaHolder.imageView)
    }

    /**
     * Replaces every entry, including the placeholders, and redraws the whole list. Areas are
     * sorted by their distance in distancesKm.
     */
    fun setSummaries(summaries: List<AreaSummary>, distancesKm: Map<String, Int>) {
        areas.clear()
        areas.addAll(summaries.sortedWith(DistanceComparator(distancesKm)))
        notifyDataSetChanged()
    }

    /**
     * Exposed as an Observable, so callers can subscribe but cannot emit into the subject.
     */
    val clicks: rx.Observable<AreaSummary> get() = clickSubject

    /**
     * Compares two areas by their distances looked up by id. compareValues puts a null (an id
     * missing from the map) before any number. sortedWith is stable, so equal distances keep their
     * input order. With {a=5, b=2}, the input [a, b, c] becomes [c, b, a].
     */
    private class DistanceComparator(private val distances: Map<String, Int>)
        : Comparator<AreaSummary> {

        override fun compare(o1: AreaSummary, o2: AreaSummary): Int {
            val distance1 = distances[o1.id]
            val distance2 = distances[o2.id]
            return compareValues(distance1, distance2)
        }
    }

    inner class AreaViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        val nameView: TextView = view.findViewById(R.id.recommended_area_name)
        val regionView: TextView = view.findViewById(R.id.recommended_area_region)
        val imageView: ImageView = view.findViewById(R.id.recommended_area_image)
        val slopeCountView: SlopeCountView = view.findViewById(R.id.recommended_area_slope_count)
        val liftCountView: SimpleIconLabelView = view.findViewById(R.id.recommended_area_lift_count)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Negative means the holder has no adapter position, for example while it is being
            // removed, so there is no summary to read.
            if (adapterPosition < 0)
                return
            val summary = areas[adapterPosition]
            // Summaries with an empty id do nothing when tapped.
            if (summary.id.length > 0) {
                val anim = AnimationUtils.loadAnimation(context, R.anim.swish)
                imageView.startAnimation(anim)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                        // Emits only after the animation ends, so the animation is seen before
                        // subscribers react.
                        clickSubject.onNext(summary)
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        }
    }
}
