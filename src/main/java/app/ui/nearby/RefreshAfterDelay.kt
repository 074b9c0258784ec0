/*
 * Suspending callable that waits 1300 ms and then stops the fragment's swipe-refresh spinner. If
 * the fragment has no view by then, or the layout is missing, nothing happens.
 */
package app.ui.nearby

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesFragment
import kotlinx.coroutines.delay

private class RefreshAfterDelay(val fragment: NearbyVehiclesFragment) {
    suspend operator fun invoke() {
        delay(1300)
        fragment.view
            ?.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            ?.let {
                it.isRefreshing = false
            }
    }
}
