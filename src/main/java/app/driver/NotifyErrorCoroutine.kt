/*
 * Invoking passes the stored error to manager.data's onDataError when data is non-null.
 */
package app.driver

class NotifyErrorCoroutine(
    private val manager: GetDriverInfoManager,
    private val error: Throwable
) {
    suspend operator fun invoke() {
        manager.data?.onDataError(error)
    }
}
