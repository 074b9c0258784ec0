/*
 * Throttles values: each call saves the newest one, and at most one pending coroutine delivers the
 * latest after delayMillis.
 */
package app.util

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ThrottleLatestObserver<T>(
    private val value: Ref.ObjectRef<T?>,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val delayMillis: Long,
    private val observer: (T?) -> Unit
) : (T?) -> Unit {

    override fun invoke(value: T?) {
        this.value.element = value
        val currentJob: Job? = jobRef.element
        // Values arriving while a job waits only replace the stored value, so three calls within
        // the delay yield one delivery, of the third value.
        if (currentJob !is Job || currentJob.isCompleted) {
            // Start a delayed emission unless one is already pending
            jobRef.element = scope.launch { throttleLatestLambda(delayMillis, this@ThrottleLatestObserver.value, observer) }
        }
    }
}
