/*
 * An ErrorResult with no cause and the fixed code 401.
 */
package app.driver

class UnauthorizedResult : ErrorResult(null, 401)
