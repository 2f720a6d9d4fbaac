package app.capture

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class TrackPagerAdapter(
    fm: FragmentManager,
    private val pageCount: Int
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Page 0 and any position past 5 give the combined list. Pages 1 to 5 map to SlopesFragment
     * index position - 1.
     */
    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return when (position) {
            0 -> SlopesAndLiftsFragment.newInstance()
            1 -> SlopesFragment.newInstance(0)
            2 -> SlopesFragment.newInstance(1)
            3 -> SlopesFragment.newInstance(2)
            4 -> SlopesFragment.newInstance(3)
            5 -> SlopesFragment.newInstance(4)
            else -> SlopesAndLiftsFragment.newInstance()
        }
    }

    /**
     * Set by the caller; positions above 5 still get a fragment through the fallback.
     */
    override fun getCount(): Int {
        return pageCount
    }
}
