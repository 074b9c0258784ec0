/*
 * Requests runtime permissions through the result-contract pattern. createIntent puts the
 * permission names into a request intent. getSynchronousResult answers without a launch when
 * nothing needs asking, and returns null when the intent has to be launched. parseResult turns the
 * returned names and grant codes into a map from each permission to whether it was granted.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class RequestMultiplePermissions : ResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): Output<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return Output(emptyMap())
        }

        // all() stops at the first permission that is not granted, so the remaining permissions
        // are not checked.
        val grantState = input.all { permission ->
            ContextCompat.checkSelfPermission(
                context,
                permission,
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (grantState) {
            return Output(input.associateWith { true })
        }
        // Null means at least one permission is missing; the whole input array then goes into the
        // request, including permissions already granted.
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) return emptyMap()

        val resultList = grantResults.map { it == PackageManager.PERMISSION_GRANTED }

        // zip pairs names with grant flags by position and stops at the shorter array; for
        // example, [A, B] with codes [0, -1] gives {A=true, B=false}. A duplicate name keeps its
        // last flag.
        return permissions.filterNotNull().zip(resultList).toMap()
    }

    companion object PermissionContractCompanion
}
