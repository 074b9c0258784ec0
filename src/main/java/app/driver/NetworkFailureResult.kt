/*
 * Wraps an optional throwable as an ErrorResult.
 */
package app.driver

class NetworkFailureResult(t: Throwable? = null, type: Int? = null) : ErrorResult(t)
