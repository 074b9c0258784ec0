/*
 * Runs the callable once and resumes the waiting continuation with its value, or with any
 * Throwable as a failure, so the error is rethrown at the caller's suspension point.
 */
package room.coroutines

import android.os.CancellationSignal
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext

class ExecuteJobCoroutine<R>(
		private val continuation: CancellableContinuation<R>,
		private val context: CoroutineContext,
		private val callable: Callable<R>,
		private val cancellationSignal: CancellationSignal) {
	fun run() {
		try {
			val result = callable.call()
			continuation.resumeWith(Result.success(result))
		} catch (e: Throwable) {
			continuation.resumeWith(Result.failure(e))
		}
	}
}
