/*
 * Wraps a Callable so that it runs synchronously on whatever thread calls run.
 */
package room.coroutines

import java.util.concurrent.Callable

class ExecuteCallableCoroutine<R>(
		private val callable: Callable<R>
) {
	fun run(): R = callable.call()
}
