/*
 * Debug console view that shows the text of one ConsoleBuffer shared by every instance, and keeps
 * it scrolled to the end unless the user is touching or scrolling. Construction attaches the view
 * to the buffer, inflates the layout, binds the text and posts a first scroll. refresh rebinds the
 * text and asks for another scroll. Scroll requests are merged through the scrollScheduled flag,
 * which onMeasure clears.
 */
package com.jraska.console

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.galmelor.ski.app.R
import console.ConsoleBuffer
import console.ScrollChecker
import console.TouchListener

class Console(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val touchListener = TouchListener()

    /**
     * True while a scroll task is posted and no measure pass has run since, so a burst of refresh
     * calls posts only one scroll task.
     */
    private var scrollScheduled = false

    private val scrollToBottomTask: Runnable = Runnable { doScrollToBottom() }

    private val consoleText: TextView

    private val clearButton: Button

    private val copyButton: Button

    private val scrollView: ScrollView

    private val scrollChecker: ScrollChecker

    init {
        consoleBuffer.attach(this)
        LayoutInflater.from(context).inflate(R.layout.debug_console_content, this)

        consoleText = findViewById(R.id.console_text)
        clearButton = findViewById(R.id.console_clear)
        copyButton = findViewById(R.id.console_copy)
        scrollView = findViewById(R.id.console_scroll_view)
        scrollChecker = ScrollChecker.create(scrollView)

        clearButton.setOnClickListener(::onClearClick)
        copyButton.setOnClickListener(::onCopyClick)
        scrollView.setOnTouchListener(touchListener)

        bindText()

        // Posted rather than called directly, so the first scroll runs on a later pass of the
        // message queue, after layout has had a chance to run.
        this.post(this::onPostLayout)
    }

    private fun onClearClick(view: View) {
        consoleBuffer.clear()
    }

    private fun onCopyClick(view: View) {
        copyTextToClipboard()
    }

    private fun onPostLayout() {
        scheduleScrollToBottom()
    }

    private fun copyTextToClipboard() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("buffer", consoleBuffer.getText()))
    }

    /**
     * True when the touch listener reports a touch or the scroll checker reports scrolling. In
     * either case scheduleScrollToBottom does nothing.
     */
    private val isUserScrolling: Boolean
        get() = touchListener.isTouching() || scrollChecker.isScrolling()

    private fun bindText() {
        consoleBuffer.printTo(consoleText)
    }

    /**
     * Posts at most one scroll task until the next measure pass. A request made while the user is
     * scrolling is dropped, not deferred.
     */
    private fun scheduleScrollToBottom() {
        if (!isUserScrolling) {
            if (!scrollScheduled) {
                post(scrollToBottomTask)

                scrollScheduled = true
            }
        }
    }

    private fun doScrollToBottom() {
        scrollToBottom()
    }

    private fun scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN)
    }

    fun refresh() {
        bindText()
        scheduleScrollToBottom()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Clearing the flag here lets the next refresh post a new scroll once the view has been
        // measured.
        scrollScheduled = false
    }

    /**
     * Returns a String copy of the shown text, not the TextView's own CharSequence.
     */
    val text: CharSequence
        get() = consoleText.text.toString()

    companion object {
        // A single buffer held by the companion object. Every Console instance and the static
        // append use it.
        private val consoleBuffer = ConsoleBuffer()

        fun getBuffer(): ConsoleBuffer {
            return consoleBuffer
        }

        fun append(string: SpannableString?) {
            getBuffer().append(string)
        }
    }
}
