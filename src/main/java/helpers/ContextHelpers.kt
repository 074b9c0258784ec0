package helpers

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import timber.log.Timber

/**
 * Intent and colour helpers that DraraTia's activity and fragment helpers share.
 */
object ContextHelpers {

    /** Logs the launch: the component (or the action) and the extras. */
    fun prepareIntent(intent: Intent) {
        if (intent.component != null) {
            Timber.d("Intent launch component ${intent.component?.shortClassName}")
        } else if (intent.action != null) {
            Timber.d("Intent launch action ${intent.action}")
        }
        intent.extras?.let { Timber.d(it.toString()) }
    }

    /** Puts each pair as an extra, keyed by the pair's first value. */
    fun putExtras(intent: Intent, params: Array<out Pair<*, *>>) {
        intent.putExtras(bundleOf(*params.map { it.first.toString() to it.second }.toTypedArray()))
    }

    /** A colour resource id resolved to its colour. */
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
