/*
 * Keeps HeapNode items in an array-backed min-heap ordered by compareTo, with the smallest at
 * index 0. Each node records its heap and its current index, and swap keeps that index current, so
 * removeAt can take out any node in place. add starts with four slots and doubles the array when
 * it is full. removeAt moves the last item into the gap and sifts it up or down. Only poll locks
 * the heap.
 */
package app.queue

@PublishedApi
internal class BinaryHeap<T> where T : HeapNode, T : Comparable<T> {

    var items: Array<T?>? = null

    @Volatile
    private var _size = 0

    fun add(item: T) {
        item.heap = this
        var arr = items
        if (arr == null) {
            arr = arrayOfNulls<HeapNode>(4) as Array<T?>
            items = arr
        } else if (_size >= arr.size) {
            // Doubles capacity when the array is full, so the fifth add grows it from 4 to 8.
            val newArr = arr.copyOf(_size * 2) as Array<T?>
            items = newArr
            arr = newArr
        }

        val i = _size++
        arr[i] = item
        item.index = i
        siftUp(i)
    }

    fun peek(): T? = items?.get(0)

    // Removes and returns the item at [i]. Does not lock; callers synchronize on the heap, as poll() does.
    fun removeAt(i: Int): T {
        val arr = items!!
        val n = --_size
        if (i < n) {
            swap(i, n)
            // A moved item smaller than its parent can only rise; otherwise it sinks below its
            // smaller child.
            val parent = (i - 1) / 2
            if (i > 0 && arr[i]!!.compareTo(arr[parent]!!) < 0) {
                swap(i, parent)
                siftUp(parent)
            } else {
                var cur = i
                while (true) {
                    var left = 2 * cur + 1
                    if (left >= n) break
                    val right = left + 1
                    if (right < n && arr[right]!!.compareTo(arr[left]!!) < 0) {
                        left = right
                    }
                    if (arr[cur]!!.compareTo(arr[left]!!) <= 0) break
                    swap(cur, left)
                    cur = left
                }
            }
        }
        // The removed item now sits in the old last slot; it is detached and the slot is cleared.
        return arr[n]!!.also {
            it.heap = null
            it.index = -1
            arr[n] = null
        }
    }

    fun poll(): T? = synchronized(this) {
        if (_size > 0) removeAt(0) else null
    }

    val isEmpty get() = _size == 0

    fun siftUp(start: Int) {
        var cur = start
        while (cur > 0) {
            val arr = items!!
            val parent = (cur - 1) / 2
            if (arr[parent]!!.compareTo(arr[cur]!!) <= 0) break
            swap(cur, parent)
            cur = parent
        }
    }

    fun swap(i: Int, j: Int) {
        val arr = items!!
        val a = arr[j]!!
        val b = arr[i]!!
        arr[i] = a
        arr[j] = b
        a.index = i
        b.index = j
    }
}
