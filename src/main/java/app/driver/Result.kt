package app.driver

/**
 * Outcome of a manager's request: SuccessResult or ErrorResult.
 */
interface Result {
    val isSuccess: Boolean
}
