package app.util

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Returns a function that passes on the latest value it was given at most once per [delayMillis],
 * in [scope], [delayMillis] after the first value of each window (ThrottleLatestObserver).
 */
fun <T> throttleLatest(delayMillis: Long, scope: CoroutineScope, observer: (T?) -> Unit): (T?) -> Unit =
    ThrottleLatestObserver(Ref.ObjectRef(), Ref.ObjectRef(), scope, delayMillis, observer)
