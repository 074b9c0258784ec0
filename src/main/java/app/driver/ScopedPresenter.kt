package app.driver

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import wd.a_2

abstract class ScopedPresenter<T> : CoroutineScope {
	val scope = f5.b_2.b(null, 1)

	var data: T? = null

	var busy = false

	open fun reset() {
		// With data null, the null-safe listener calls made through data become no-ops.
		data = null
		busy = false
		a_2.e(coroutineContext, null, 1, null)
	}

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main.plus(scope)
}
