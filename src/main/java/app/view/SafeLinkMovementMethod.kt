/*
 * Link movement method that catches any exception thrown while handling a touch and reports the
 * event as handled.
 */
package app.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class SafeLinkMovementMethod : LinkMovementMethod() {
    companion object {
        /**
         * lazy builds one shared instance on first access.
         */
        val instance by lazy { SafeLinkMovementMethod() }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(widget, buffer, event)
        } catch (exception: Exception) {
            true
        }
    }
}
