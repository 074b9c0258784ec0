/*
 * Looks up a station by id in the presenter's storage and, if found, shows its marker on the main
 * dispatcher; unknown ids do nothing.
 */
package app.driving

import cz.drariren.wddriver.ui.driving.DrivingPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun nearbyStationClick(presenter: DrivingPresenter, stationId: Long) {
    presenter.tankRulesStorage.getById(stationId)?.let { result ->
        withContext(Dispatchers.Main) {
            presenter.view?.showStationMarker(result.name, result.latitude, result.longitude)
        }
    }
}
