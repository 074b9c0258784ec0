/*
 * Resumes a waiting coroutine with the supplied NetworkFailureResult when a task completes,
 * whatever the task's outcome.
 */
package app.managers.wd

import app.driver.Result
import app.driver.NetworkFailureResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class TokenCompleteListener<TResult>(
    private val continuation: Continuation<Result>,
    private val callback: NetworkFailureResult
) : OnCompleteListener<TResult> {
    override fun onComplete(it: Task<TResult>) {
        // callback is the Result, so success and failure resume identically.
        continuation.resume(callback)
    }
}
