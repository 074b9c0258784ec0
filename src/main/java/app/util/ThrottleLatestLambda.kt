package app.util

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/** Waits [delayMillis] and then passes the latest value to [observer]. */
internal suspend fun <T> throttleLatestLambda(delayMillis: Long, value: Ref.ObjectRef<T?>, observer: (T?) -> Unit) {
    // The value is read only after the delay, so the last one stored wins.
    delay(delayMillis)
    observer(value.element)
}
