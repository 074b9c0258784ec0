/*
 * A non-blank message triggers login; otherwise it waits one second and then signals completion on
 * Main.
 */
package app.driver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun LoginManager.proceedLogin(message: String?) {
    if (message?.isNotBlank() == true) {
        login(message)

    } else {
        delay(1000)

        withContext(Dispatchers.Main) {
            data?.onFinished()
        }
    }
}
