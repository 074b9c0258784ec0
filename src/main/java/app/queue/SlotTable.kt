/*
 * Pairs an owner context with same-sized arrays of values and ThreadContextElement handlers, plus
 * a count.
 */
package app.queue

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@PublishedApi
internal class SlotTable(
    val owner: CoroutineContext,
    size: Int
) {
    var count = 0
    val values = arrayOfNulls<Any>(size)
    val handlers = arrayOfNulls<ThreadContextElement<Any?>>(size)
}
