/*
 * Requests insets when a view is attached, then unregisters itself so this happens only once.
 */
package app.view

import android.view.View

class ApplyInsetsOnAttach : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        v.requestApplyInsets()
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
