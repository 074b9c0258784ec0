/*
 * Cancellation handler for execute: whatever cause it receives, it cancels the CancellationSignal
 * first and then the launched job.
 */
package room.coroutines

import android.os.CancellationSignal
import kotlinx.coroutines.Job
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext

class JobAndSignalCancelHandler(
		private val job: Job,
		private val context: CoroutineContext,
		private val callable: Callable<*>,
		private val cancellationSignal: CancellationSignal

) : (Throwable?) -> Unit {
	override fun invoke(p1: Throwable?) {
		cancellationSignal.cancel()
		job.cancel()
	}
}
