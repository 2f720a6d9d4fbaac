package textformat

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Turns an HTML snippet into styled text; flags are HtmlCompat's FROM_HTML_* values (0 is legacy mode).
 */
object HtmlText {
    @JvmStatic
    fun fromHtml(source: String, flags: Int): Spanned = HtmlCompat.fromHtml(source, flags)
}
