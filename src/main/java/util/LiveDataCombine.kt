package util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Emits [combiner] of both sources' latest values each time either changes, once both have a value.
 */
fun <A, B, R> LiveData<A>.combine(other: LiveData<B>, combiner: (A, B) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    val update = {
        val first = this.value
        val second = other.value
        if (first != null && second != null) result.value = combiner(first, second)
    }
    result.addSource(this) { update() }
    result.addSource(other) { update() }
    return result
}
