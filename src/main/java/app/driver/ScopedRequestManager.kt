package app.driver

import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import lg.a_2
import utils.isSocketTimeout

abstract class ScopedRequestManager : CoroutineScope {
	val scope = f5.b_2.b(null, 1)

	fun toErrorResult(e: Throwable, message: String?): Any {
		if (a_2.f() > 0) {
			a_2.c(e, message.toString())
		}
		// Socket timeouts and unknown hosts map to ManagerFailure; every other throwable maps to
		// NetworkFailureResult.
		return if (e.isSocketTimeout() || e is UnknownHostException) ManagerFailure(e) else NetworkFailureResult(e)
	}

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main.plus(scope)
}
