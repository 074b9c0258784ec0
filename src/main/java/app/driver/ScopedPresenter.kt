/*
 * Base for presenters that hold one listener in data and run coroutines on the main dispatcher
 * under a SupervisorJob. attach sets the listener, and reset clears it and cancels running work.
 */
package app.driver

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

abstract class ScopedPresenter<T> : CoroutineScope {
	val scope = SupervisorJob()

	var data: T? = null

	var busy = false

	open fun attach(listener: T): ScopedPresenter<T> {
		data = listener
		busy = true
		return this
	}

	open fun reset() {
		data = null
		busy = false
		// Only the children are cancelled, so the SupervisorJob stays active and the scope can be
		// reused after a later attach.
		coroutineContext.cancelChildren()
	}

	/**
	 * The supervisor job means one failed child does not cancel its siblings.
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main.plus(scope)
}
