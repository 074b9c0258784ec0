package app.driving

import cz.drariren.wddriver.ui.driving.DrivingPresenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Get driver info and show its name in screen subtitle
 */
suspend fun loadDriverInfo(presenter: DrivingPresenter) {
    val name = presenter.sessionManager.driverInfo?.fullName
    // The name may be null if no driver info is returned; the view update runs on Main.
    withContext(Dispatchers.Main) {
        presenter.view?.showSubtitle(name)
    }
}
