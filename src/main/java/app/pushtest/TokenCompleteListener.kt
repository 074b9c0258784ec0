/*
 * Connects the Firebase token task to a coroutine by resuming the held continuation with the
 * token.
 */
package app.pushtest

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// FCM token listener
class TokenCompleteListener(val continuation: Continuation<String?>) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            continuation.resume(task.result)
        } else {
            // A failure resumes with null, so callers see a missing token rather than an
            // exception.
            continuation.resume(null)
        }
    }
}
