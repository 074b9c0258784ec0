/*
 * Lets BinaryHeap store each element's owning heap and current array index.
 */
package app.queue

@PublishedApi
internal interface HeapNode {
    var heap: BinaryHeap<*>?
    var index: Int
}
