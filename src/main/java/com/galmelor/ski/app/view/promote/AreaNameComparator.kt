/*
 * Orders area summaries by their name field, ascending, for the promotion list.
 */
package com.galmelor.ski.app.view.promote

import com.galmelor.ski.api.data.AreaSummary

class AreaNameComparator : Comparator<AreaSummary> {
    override fun compare(a: AreaSummary, b : AreaSummary) : Int
            = compareValues(a.name, b.name)
}
