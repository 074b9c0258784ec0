/*
 * Base for presenters bound to one view: attach stores the view and lets the subclass hook
 * lifecycle events, after which resume collects the subclass's managers and insists each is busy,
 * pause resets them, and destroy drops the view and cancels coroutines launched in this scope on
 * the main thread.
 */
package cz.drariren.wddriver.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import timber.log.Timber

import app.driver.ScopedPresenter

abstract class BasePresenter<T> : LifecycleObserver, CoroutineScope {
    var view: T? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the others; release cancels this job,
     * after which the scope starts no new coroutines.
     */
    val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    abstract fun getAttachedManagers(): List<ScopedPresenter<*>>
    var managers: List<ScopedPresenter<*>> = emptyList()

    abstract fun observeLifecycle()

    fun attach(view: T) {
        // The tree check skips building the message when no logging tree is planted.
        if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "Attached presenter: $this")
        this.view = view
        observeLifecycle()
    }

    open fun release() {
        view = null
        coroutineContext.cancel()
    }

    /**
     * Subscribes only when the view is a LifecycleOwner; with notifyNow the action also runs at
     * once with null, so callers must handle null.
     */
    fun <U> observe(subject: LiveData<U>, notifyNow: Boolean, action: (U?) -> Unit) {
        if (this.view is LifecycleOwner) subject.observe(this.view as LifecycleOwner, Observer { action(it) })
        if (notifyNow) action.invoke(null)
    }

    // Every manager handed out here has to be attached by the time the view resumes
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAttach() {
        managers = getAttachedManagers()
        if (managers.any { !it.busy }) throw RuntimeException("Managers returned by getAttachedManagers() must be attached")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onDetach() {
        managers.forEach { it.reset() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    fun requireView(): T {
        view?.let {
            return it
        } ?: throw IllegalStateException("Presenter $this not attached to a view.")
    }
}
