package app.queue

import pf.q1_2
import ye.f_2

@PublishedApi
internal class SlotTable(
    val owner: f_2,
    size: Int
) {
    var count = 0
    /**
     * Values and handlers are parallel arrays of the same fixed size.
     */
    val values = arrayOfNulls<Any>(size)
    val handlers = arrayOfNulls<q1_2<Any?>>(size)
}
