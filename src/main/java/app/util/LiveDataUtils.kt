package app.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Returns a [MediatorLiveData] fed with this LiveData's values through a main thread handler delayed by [delayMillis]. */
fun <T> LiveData<T>.throttleLatest(delayMillis: Long): MediatorLiveData<T> {
    val mediator = MediatorLiveData<T>()
    val handler = Handler(Looper.getMainLooper())
    // Runs on the main looper, as MediatorLiveData.setValue requires; it reads the source value
    // when it runs, not when posted.
    val task = Runnable { mediator.value = this.value }
    mediator.addSource(this, ThrottleHandlerObserver<T>(handler, task, delayMillis))
    return mediator
}
