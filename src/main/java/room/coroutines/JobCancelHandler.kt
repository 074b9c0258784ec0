/*
 * Cancellation handler that cancels the given job whatever cause is passed in.
 */
package room.coroutines

import java.util.concurrent.Executor
import kotlinx.coroutines.Job

class JobCancelHandler(
		executor: Executor,
		private val job: Job


) : (Throwable?) -> Unit {
	override fun invoke(p: Throwable?) {
		job.cancel()
	}
}
