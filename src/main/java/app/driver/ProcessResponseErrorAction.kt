/*
 * A suspendable two-argument action that reports a data error with no cause to the
 * GetDriverInfoManager's listener. It is the error counterpart of ProcessResponseSuccessAction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.driver

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class ProcessResponseErrorAction(val manager: GetDriverInfoManager, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
	override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
		// Each call builds a fresh instance bound to the given completion and runs the body at
		// once, with no suspension point.
		return ProcessResponseErrorAction(manager, completion).invokeSuspend(kotlin.Result.success(Unit))
	}

	override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
		// With no listener attached it returns null and notifies no one.
		val o1 = manager.data ?: return null
		o1.onDataError(null)
		return Unit
	}

	override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
		return ProcessResponseErrorAction(manager, completion as Continuation<Any?>)
	}
}
