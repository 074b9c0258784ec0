package app.di.providers

import androidx.lifecycle.LiveData

/**
 * LiveData wrapper used as a named event bus; values are emitted through [emit].
 */
abstract class BaseBus<T> : LiveData<T>() {

    /**
     * The name is used only for the log line below.
     */
    fun emit(value: T) {
        if (lg.a_2.f() > 0) {
            lg.a_2.d(null, "Bus ${getBusName()} emitted.")
        }
        j(value)
    }

    abstract fun getBusName(): String
}
