/*
 * Activity presenter base: attaching registers it on the view's lifecycle and, if autoClose is
 * still true at that moment, makes close-bus emissions close the view.
 */
package cz.drariren.wddriver.ui

import androidx.lifecycle.LifecycleOwner

import app.di.providers.CloseActivityBus
import ui.base.CloseableLifecycleOwner

abstract class BaseActivityPresenter<T : CloseableLifecycleOwner>(val subject: CloseActivityBus) : BasePresenter<T>() {

    var autoClose = true

    open val lifecycleOwner: LifecycleOwner
        get() = view as LifecycleOwner

    override fun observeLifecycle() {
        if (view is LifecycleOwner) {
            (view as LifecycleOwner).lifecycle.addObserver(this)
        }
        if (autoClose) observe(subject, false) { view?.close() }
    }
}
