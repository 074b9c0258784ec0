/*
 * Runs a Callable for a database either directly on the caller or on a coroutine context taken
 * from the caller or from db. execute launches the work in GlobalScope and hands the result back
 * through a cancellable continuation, so cancelling the caller cancels both the job and the
 * CancellationSignal. executeNoSignal just switches context with withContext and has no signal to
 * cancel.
 */
package room.coroutines

import android.os.CancellationSignal
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class CoroutinesRoom private constructor() {
	companion object {

		@JvmStatic
		suspend fun <R> execute(
				db: e1.r_2,
				inTransaction: Boolean,
				cancellationSignal: CancellationSignal,
				callable: Callable<R>
		): R {
			// If we're in a transaction, run in the same coroutine
			if (db.k() && db.g()) {
				return callable.call()
			}

			// A context element already in the caller's coroutine takes precedence; only when it
			// is absent is a context derived from db, from a source chosen by inTransaction.
			val context = coroutineContext[e1.a0_2.p]?.o
					?: if (inTransaction) {
						androidx.activity.i_2.f(db)
					} else {
						androidx.activity.i_2.e(db)
					}

			// The caller stays suspended until ExecuteJobCoroutine resumes it with the callable's
			// value or the exception it threw.
			return suspendCancellableCoroutine { continuation ->
				val job = GlobalScope.launch(context) {
					ExecuteJobCoroutine(continuation, context, callable, cancellationSignal).run()
				}
				continuation.invokeOnCancellation(JobAndSignalCancelHandler(job, context, callable, cancellationSignal))
			}
		}

		@JvmStatic
		suspend fun <R> executeNoSignal(
				db: e1.r_2,
				inTransaction: Boolean,
				callable: Callable<R>
		): R {
			if (db.k() && db.g()) {
				return callable.call()
			}

			val context = coroutineContext[e1.a0_2.p]?.o
					?: if (inTransaction) {
						androidx.activity.i_2.f(db)
					} else {
						androidx.activity.i_2.e(db)
					}

			return withContext(context) {
				ExecuteCallableCoroutine(callable).run()
			}
		}
	}
}
