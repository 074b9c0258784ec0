package app.di.providers

import androidx.lifecycle.LiveData
import timber.log.Timber

/**
 * LiveData wrapper used as a named event bus; values are emitted through [emit].
 */
abstract class BaseBus<T> : LiveData<T>() {

    /**
     * The name is used only for the log line below.
     */
    fun emit(value: T) {
        if (Timber.treeCount() > 0) {
            Timber.i("Bus ${getBusName()} emitted.")
        }
        postValue(value)
    }

    abstract fun getBusName(): String
}
