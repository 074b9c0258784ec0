package reflection

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Adds the pairs to the fragment's arguments, creating them when the fragment has none.
 */
fun Fragment.put(vararg pairs: Pair<String, Any?>) {
    arguments = (arguments ?: bundleOf()).apply { putAll(bundleOf(*pairs)) }
}
