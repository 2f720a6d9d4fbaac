/*
 * Shows swipeable full-screen pictures. createIntent packs the items and a start index into the
 * intent. onCreate reads them back, gives the list to a ViewPager2 adapter and jumps to the index.
 * Each page shows one item's name, an optional description and the image loaded by Glide from its
 * path.
 */
package com.galmelor.ski.app.view.general

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.galmelor.ski.app.R
import java.io.Serializable

/**
 * Full-screen pictures with their name and description, one page each, opened at the picture
 * that was tapped.
 */
class ImageViewerActivity : AppCompatActivity() {

    /**
     * It is Serializable so that a whole list of these fits into one intent extra. path is passed
     * to Glide.load as it is.
     */
    data class ImageItem(val path: String, val name: String, val desc: String) : Serializable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val images = intent.getSerializableExtra(KEY_IMAGES) as? ArrayList<ImageItem> ?: arrayListOf()
        val pager = findViewById<ViewPager2>(R.id.image_pager)
        pager.adapter = ImagePagerAdapter(images)
        // false jumps straight to the page without animating past the earlier pictures. Without
        // the extra, the pager opens at 0.
        pager.setCurrentItem(intent.getIntExtra(KEY_POSITION, 0), false)
    }

    /**
     * The class is inner so it can hand the activity to Glide.with, which ties the image loads to
     * the activity's lifecycle.
     */
    private inner class ImagePagerAdapter(private val images: List<ImageItem>) : RecyclerView.Adapter<PageHolder>() {
        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_page, parent, false))

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val image = images[position]
            holder.name.text = image.name
            holder.desc.text = image.desc
            // Holders are recycled, so visibility is set in both cases. An empty description takes
            // no space.
            holder.desc.visibility = if (image.desc.isEmpty()) View.GONE else View.VISIBLE
            Glide.with(this@ImageViewerActivity).load(image.path).into(holder.image)
        }
    }

    /**
     * The views are looked up once per holder, not on every bind.
     */
    private class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_view)
        val name: TextView = view.findViewById(R.id.image_name)
        val desc: TextView = view.findViewById(R.id.image_desc)
    }

    companion object {
        private const val KEY_IMAGES = "key_images"
        private const val KEY_POSITION = "key_position"

        /**
         * The list is copied into an ArrayList, which is Serializable, so the putExtra(String,
         * Serializable) overload applies. onCreate casts it back to ArrayList.
         */
        fun createIntent(context: Context, imageItems: List<ImageItem>, selectedPosition: Int): Intent =
            Intent(context, ImageViewerActivity::class.java)
                .putExtra(KEY_IMAGES, ArrayList(imageItems))
                .putExtra(KEY_POSITION, selectedPosition)
    }
}
