/*
 * Runs the area detail screen as the view half of a presenter pair. The presenter pushes data in
 * through the AreaView methods, and the fragment sends user actions back to the presenter: entity
 * clicks, tab selection, the favourite toggle and the edit menu. onCreate injects dependencies and
 * builds the two list adapters, and onViewCreated wires them and the listeners into the inflated
 * layout. Most display methods look views up through requireView, so they work only between
 * onViewCreated and the destruction of the view.
 */
package app.area2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.area.card.EntityItem
import app.area.card.EntityListAdapter
import app.attrs.Injector
import app.attrs.ViewIds
import logging.Logger
import mvp.MvpFragment
import app.section.SectionedAdapter
import app.area3.DimenUtils
import app.area3.setVisible
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.galmelor.ski.api.data.Image
import com.galmelor.ski.api.data.PoiDetails
import com.galmelor.ski.api.data.Weather
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.general.ImageViewerActivity
import com.galmelor.ski.app.view.general.PoiViewerActivity
import com.galmelor.ski.app.view.general.SlopeCountView
import com.galmelor.ski.app.view.general.WebViewActivity
import com.galmelor.ski.app.view.main.home.WeatherView
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

class AreaFragment : MvpFragment<AreaView, AreaDetailPresenter>(), AreaView {
    /**
     * Holds the entity rows; its list is refilled in place by showEntityList.
     */
    private lateinit var entityAdapter: EntityListAdapter
    /**
     * Wraps entityAdapter to add section headers, and is the adapter actually attached to the
     * RecyclerView.
     */
    private lateinit var mSectionedAdapter: SectionedAdapter

    /**
     * Forwards a tapped row's id, type and show-more flag unchanged to the presenter.
     */
    private val itemSelectionListener: EntityListAdapter.OnEntityClickListener = object : EntityListAdapter.OnEntityClickListener {
        override fun onEntityClick(entityId: String, entityType: EntityType, showMore: Boolean) {
            Logger.log("entity item selected: $entityType")
            presenter.onEntitySelected(entityId, entityType, showMore)
        }
    }
    /**
     * Called when the adapter binds a show-more button, to point a one-time hint at it.
     */
    private val showcaseListener = object : EntityListAdapter.ShowMoreButtonListener {
        override fun onShowMoreBound(targetview: View) {
            Logger.log("run showcase requested")
            // The singleUse key limits the hint to one showing for that key, and the 500 ms delay
            // lets the bound view settle before it is highlighted.
            MaterialShowcaseView.Builder(activity)
                .setTarget(targetview)
                .setDismissText(R.string.sc_got_it)
                .setContentText(R.string.sc_area_select_poi_info)
                .setDelay(500)
                .singleUse("SHOWCASE_AREA_POI_INFO")
                .build()
                .show(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are already set when the base
        // class's onCreate runs.
        context?.let { Injector.get(requireContext()).injectAreaFragment(this) }
        super.onCreate(savedInstanceState)

        // The adapters are built here rather than in onViewCreated, so they outlive a recreated
        // view and keep their data.
        entityAdapter = EntityListAdapter(requireContext())
        entityAdapter.setOnEntityClickListener(itemSelectionListener)
        entityAdapter.setShowMoreListener(showcaseListener)
        mSectionedAdapter = SectionedAdapter(
            context,
            R.layout.layout_section,
            R.id.section_text,
            entityAdapter
        )
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_area, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupEditButton()
        requireView().findViewById<ToggleButton>(ViewIds.favorize).setOnClickListener { onFavorizeClick(this, it) }
        val recycler = requireView().findViewById<RecyclerView>(ViewIds.entity_list)
        recycler.layoutManager = LinearLayoutManager(context)
        // The divider is added only if the drawable resolves; otherwise the list has no divider.
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_drawable)?.let {
            val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            dividerItemDecoration.setDrawable(it)
            recycler.addItemDecoration(dividerItemDecoration)
        }
        requireView().findViewById<RecyclerView>(ViewIds.entity_list).adapter = mSectionedAdapter

        requireView()
            .findViewById<TabLayout>(ViewIds.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The tab tag is expected to be an EntityType. Separator tabs carry a string
                    // tag, and setupTabs makes them non-clickable.
                    presenter.selectEntityTab(tab.tag as EntityType)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {}
            })
    }

    override fun showSlopeCounts(blue: Int, red: Int, black: Int, route: Int) {
        requireView().findViewById<SlopeCountView>(ViewIds.slope_count_view)
            .setCounts(blue, red, black, route)
    }

    override fun showLastUpdated(isVisible: Boolean, text: String?) {
        val view = requireView().findViewById<TextView>(ViewIds.last_updated)
        view.setVisible(isVisible)
        view.text = text
    }

    override fun showCounts(materialLifts: Int, dragLifts: Int, chairLifts: Int, gondolas: Int) {
        requireView().findViewById<TextView>(ViewIds.count_one).text = materialLifts.toString()
        requireView().findViewById<TextView>(ViewIds.count_two).text = dragLifts.toString()
        requireView().findViewById<TextView>(ViewIds.count_three).text = chairLifts.toString()
        requireView().findViewById<TextView>(ViewIds.count_four).text = gondolas.toString()
    }

    /**
     * Sections are set on the wrapping adapter first. The entity list is then cleared and refilled
     * in place, and a full notifyDataSetChanged redraws the rows and headers together.
     */
    override fun showEntityList(title: String, entities: List<EntityItem>, sections: List<SectionedAdapter.Section>, statusIconsEnabled: Boolean) {
        Logger.log("blub - showEntitiyList")
        requireView().findViewById<TextView>(ViewIds.title).text = title
        mSectionedAdapter.setSections(*sections.toTypedArray())
        with (entityAdapter) {
            (getEntities() as MutableList<EntityItem>).clear()
            setStatusIconsEnabled(statusIconsEnabled)
            (getEntities() as MutableList<EntityItem>).addAll(entities)
            notifyDataSetChanged()
        }
    }

    override fun showWeather(mountain: Weather?, valley: Weather?) {
        requireView().findViewById<WeatherView>(ViewIds.weather_view).bindWeather(mountain, valley)
    }

    override fun setFavorized(isFavorized: Boolean) {
        requireView().findViewById<ToggleButton>(ViewIds.favorize).isChecked = isFavorized
    }

    override fun openPoiDetails(poiDetails: PoiDetails, goToBooking: Boolean) {
        activity?.let {
            startActivity(PoiViewerActivity.createIntent(it, poiDetails, goToBooking))
        }
    }

    override fun showProgress(isProgressVisible: Boolean) {
        requireView().findViewById<FrameLayout>(ViewIds.progress_container).setVisible(isProgressVisible)
    }

    /**
     * Does nothing while the fragment has no view.
     */
    override fun showMessage(message: String) {
        view?.rootView?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun showSubtitle(value: String?) {
        requireView().findViewById<TextView>(ViewIds.subtitle).text = value
    }

    override fun openWebView(title: String, url: String) {
        activity?.let {
            startActivity(WebViewActivity.createIntent(it, title, url))
        }
    }

    /**
     * Images keep the map's iteration order, and the selected position is the key's index in that
     * same order. For example, keys a, b, c with selectedKey b give position 1, and a key not in
     * the map gives -1.
     */
    override fun openImageViewer(images: Map<String, Image>, selectedKey: String) {
        activity?.let {
            startActivity(ImageViewerActivity.createIntent(
                it,
                imageItems = images.map { image -> ImageViewerActivity.ImageItem(image.value.path, image.value.name, image.value.desc) },
                selectedPosition = images.keys.indexOf(selectedKey)
            ))
        }
    }

    override fun showLabel(name: String?) {
        requireView().findViewById<TextView>(ViewIds.label).text = name
    }

    /**
     * Checks every tab, so if several tabs share the type, the last match ends up selected. An
     * empty layout skips the loop.
     */
    override fun selectTab(type: EntityType) {
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tab_layout)
        val tabsLastIndex = tabLayout.tabCount - 1
        if (tabsLastIndex >= 0) {
            for (i in 0..tabsLastIndex) {
                val tab = tabLayout.getTabAt(i)
                if (tab?.tag == type) {
                    tabLayout.selectTab(tab)
                }
            }
        }
    }

    override fun showRegionName(regionName: String) {
        requireView().findViewById<TextView>(ViewIds.region_name).text = regionName
    }

    override fun setFavorizeVisible(isVisible: Boolean) {
        requireView().findViewById<ToggleButton>(ViewIds.favorize).setVisible(isVisible)
    }

    /**
     * Rebuilds the tabs from scratch. Each entity tab is tagged with its EntityType, and a tab is
     * added as selected when its type matches selectedTabEntityType. Separator tabs are then
     * inserted, and finally every tab view's click and width settings are fixed.
     */
    override fun setupTabs(tabs: List<EntityTab>, seperatorPositions: List<Int>, selectedTabEntityType: EntityType) {
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tab_layout)
        tabLayout.removeAllTabs()
        // The first child of TabLayout is the strip holding one view per tab, in tab order; the
        // final loop relies on that index match.
        val tabStrip = (tabLayout.getChildAt(0) as ViewGroup)
        tabStrip.isEnabled = false

        tabs.forEach { entityTab ->
            val tab: TabLayout.Tab = tabLayout.newTab()
            tab.setTag(entityTab.entityType)
            tab.setIcon(entityTab.iconResId)
            if (entityTab.iconTintColor != null && context != null) {
                // mutate gives this tab its own drawable, so the tint does not spread to other
                // users of the same icon resource.
                tab.icon?.mutate()?.setTint(ContextCompat.getColor(requireContext(), entityTab.iconTintColor))
            }
            tabLayout.addTab(tab, entityTab.entityType === selectedTabEntityType)
        }

        // Inserted from the back so earlier insertions don't shift the later positions
        for (i in seperatorPositions.indices.reversed()) {
            // Positions count entity tabs only. For tabs A B C D and positions 2 and 4, inserting
            // at 4 first gives A B C D S, then inserting at 2 gives A B S C D S. Each position
            // must lie between 0 and the number of tabs present.
            val v = LayoutInflater.from(context).inflate(R.layout.seperator_view_tab, null)
            val tab: TabLayout.Tab = tabLayout.newTab()
            tab.setCustomView(v)
            tab.setTag("seperator")
            tabLayout.addTab(tab, seperatorPositions[i], false)
        }

        // Separator tabs become thin, non-clickable dividers
        val tabsLastIndex = tabLayout.tabCount - 1
        if (tabsLastIndex >= 0) {
            for (i in 0..tabsLastIndex) {
                val tabView = tabStrip.getChildAt(i)
                val tab = tabLayout.getTabAt(i)
                if (tab?.tag == "seperator") {
                    tabView.isClickable = false
                    // Separators shrink to 1 dp wide with no padding, so they show as a thin line.
                    tabView.layoutParams?.let { it.width = DimenUtils.dpToPx(1) }
                    tabView.setPadding(0, 0, 0, 0)
                } else {
                    // Set explicitly because tab views can be reused after removeAllTabs, and a
                    // view left non-clickable would stay disabled.
                    tabView.isClickable = true
                }
            }
        }
    }

    private fun setupEditButton() {
        requireView().findViewById<ImageView>(ViewIds.edit_button)
            .setOnClickListener { onEditButtonClick(this, it) }
    }

    companion object {
        /**
         * Arguments are set to an empty Bundle.
         */
        fun create(): AreaFragment {
            val fragment = AreaFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * The two edit items are enabled only when the presenter reports isOwnAreaFlag. The
         * new-area item is left enabled in every case.
         */
        private fun onEditButtonClick(fragment: AreaFragment, view: View) {
            val popup = PopupMenu(fragment.context, view)
            popup.menuInflater.inflate(R.menu.menu_edit_card, popup.menu)
            val canEdit = fragment.presenter.isOwnAreaFlag
            popup.menu.findItem(R.id.edit_area_item).isEnabled = canEdit
            popup.menu.findItem(R.id.edit_slopes_lifts_item).isEnabled = canEdit
            popup.setOnMenuItemClickListener { item -> onEditMenuItemClick(popup, fragment, item) }
            popup.show()
        }

        /**
         * Returns true for every item, including unmatched ids, so the click always counts as
         * handled.
         */
        private fun onEditMenuItemClick(popup: PopupMenu, fragment: AreaFragment, item: MenuItem): Boolean {
            popup.dismiss()
            when (item.itemId) {
                R.id.edit_area_item -> fragment.presenter.editArea()
                R.id.new_area_item -> fragment.presenter.createArea()
                R.id.edit_slopes_lifts_item -> fragment.presenter.editAndCapture()
            }
            return true
        }

        private fun onFavorizeClick(fragment: AreaFragment, view: View) {
            // A ToggleButton flips its checked state before the click listener runs, so this reads
            // the new state.
            val isFavourite = fragment.requireView().findViewById<ToggleButton>(ViewIds.favorize).isChecked
            fragment.presenter.setFavourite(isFavourite)
        }
    }
}
