package views

import androidx.navigation.NavDirections
import ui.base.CloseableLifecycleOwner

/**
 * The single host activity as its presenter sees it.
 */
interface MainView : CloseableLifecycleOwner {
    fun navigate(directions: NavDirections)

    fun navigateTo(destinationId: Int)
}
