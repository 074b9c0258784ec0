package app.util

import android.os.Handler
import androidx.lifecycle.Observer

/**
 * Posts [task] on [handler] [delayMillis] after a value arrives, unless a post is already pending; values arriving
 * during the delay are read by that one pending task, so the latest wins.
 */
class ThrottleHandlerObserver<T>(
    private val handler: Handler,
    private val task: Runnable,
    private val delayMillis: Long
) : Observer<T> {

    override fun onChanged(value: T) {
        if (!handler.hasCallbacks(task)) handler.postDelayed(task, delayMillis)
    }
}
