package app.managers.wd

import app.driver.Result
import app.driver.NetworkFailureResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.Continuation

class FirebaseTokenListener<TResult>(
    private val messaging: FirebaseMessaging,
    private val continuation: Continuation<Result>,
    private val callback: NetworkFailureResult
) : OnCompleteListener<TResult> {
    /**
     * The first task's outcome, success or failure, is ignored; a second listener on messaging.deleteToken()
     * resumes the continuation.
     */
    override fun onComplete(it: Task<TResult>) {
        messaging.deleteToken().addOnCompleteListener(TokenCompleteListener(continuation, callback))
    }
}
