/*
 * Drives GetDriverInfoManager.processResponse across suspensions: when resumed, it records the
 * result and calls processResponse again with itself as the continuation, so the stored label and
 * state decide where work continues.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.driver

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspension state of GetDriverInfoManager.processResponse between resumptions.
internal class ProcessResponseContinuation(val manager: GetDriverInfoManager, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
	var state: Any? = null

	var result: Result<Any?> = Result.success(null)

	var label = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		// Sets the sign bit of label before re-entering processResponse.
		label = label or Int.MIN_VALUE
		return GetDriverInfoManager.processResponse(manager, null, this)
	}
}
