/*
 * A LifecycleOwner that can be closed; BaseActivity calls close on allowed up navigation.
 */
package ui.base

import androidx.lifecycle.LifecycleOwner

interface CloseableLifecycleOwner: LifecycleOwner {
    fun close()
}
