/*
 * Launches the given intent unchanged and returns its raw result code and data intent together as
 * an ActivityResult, with no synchronous result.
 */
package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class StartActivityForResult : ResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?):ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object StartActivityCompanion
}
