/*
 * Base for request managers that run on the main dispatcher under a SupervisorJob. toErrorResult
 * logs a failure when any Timber tree is planted and turns it into a typed result.
 */
package app.driver

import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.measurement.isSocketTimeout
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

abstract class ScopedRequestManager : CoroutineScope {
	val scope = SupervisorJob()

	fun toErrorResult(e: Throwable, message: String?): Result {
		if (Timber.treeCount() > 0) {
			Timber.e(e, message.toString())
		}
		// Timeouts and UnknownHostException map to ManagerFailure, and every other throwable maps
		// to NetworkFailureResult.
		return if (isSocketTimeout(e) || e is UnknownHostException) ManagerFailure(e) else NetworkFailureResult(e)
	}

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main.plus(scope)
}
