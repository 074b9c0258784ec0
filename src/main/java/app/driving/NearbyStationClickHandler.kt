package app.driving

import cz.drariren.wddriver.ui.driving.DrivingPresenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles a click on a nearby station by launching [NearbyStationClick] in the presenter's scope
 */
class NearbyStationClickHandler(
    private val presenter: DrivingPresenter
) : (Long) -> Unit {

    override fun invoke(stationId: Long) {
        // The click work runs on Dispatchers.IO in the presenter's coroutine scope, off the main
        // thread.
        presenter.launch(Dispatchers.IO, block = { nearbyStationClick(
            presenter,
            stationId
        ) })
    }
}
