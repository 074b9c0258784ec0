package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Returns a function that passes on the latest value it was given at most once per [delayMillis],
 * in [scope], [delayMillis] after the first value of each window.
 */
fun <T> throttleLatest(delayMillis: Long, scope: CoroutineScope, observer: (T?) -> Unit): (T?) -> Unit {
    val latest = Ref.ObjectRef<T?>()
    var job: Job? = null
    return { value ->
        latest.element = value
        if (job?.isCompleted != false) {
            job = scope.launch { throttleLatestLambda(delayMillis, latest, observer) }
        }
    }
}
