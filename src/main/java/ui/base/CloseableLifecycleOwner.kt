package ui.base

import androidx.lifecycle.l_2

interface CloseableLifecycleOwner: l_2 {
    fun close()
}
