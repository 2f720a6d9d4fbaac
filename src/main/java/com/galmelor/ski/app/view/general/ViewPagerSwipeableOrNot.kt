package com.galmelor.ski.app.view.general

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * View pager which can be enabled or disabled to swipe (allows to swipe left and right).
 */
class ViewPagerSwipeableOrNot @JvmOverloads constructor(ctx: Context, attrs: AttributeSet) : ViewPager(ctx, attrs) {

    /**
     * False by default, so the pager ignores swipes until this is set. Pages can still be changed
     * from code.
     */
    var swipeEnabled: Boolean = false

    /**
     * Returning false keeps the pager from claiming the gesture, so children still get touches.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}
