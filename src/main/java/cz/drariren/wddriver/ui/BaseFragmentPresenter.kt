/*
 * Fragment presenter base: attach registers it on the fragment's own lifecycle, whereas
 * lifecycleOwner hands out the fragment's view lifecycle, which exists only while its view does.
 */
package cz.drariren.wddriver.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import ui.base.FragmentContract

abstract class BaseFragmentPresenter<T : FragmentContract> : BasePresenter<T>() {
    open val lifecycleOwner: LifecycleOwner
        get() = (view as Fragment).viewLifecycleOwner

    override fun observeLifecycle() {
        if (view is LifecycleOwner) {
            (view as LifecycleOwner).lifecycle.addObserver(this)
        }
    }
}
