package app.driving

import app.util.DateTimeFormats

import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.DrivingPresenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import hirondelle.date4j.DateTime

/**
 * Enables the view and shows or clears the purpose message depending on the stored purpose date
 */
suspend fun onGetJourneyPurposes(presenter: DrivingPresenter) {
    val now = presenter.sessionManager.userSessionStorage.getPurposeDate()
    withContext(Dispatchers.Main) {
        // The view is re-enabled whatever the purpose date turns out to be.
        presenter.view?.setPurposesSearchVisible(true)
        // The stored date is compared against now shifted back by one unit with minus(1).
        val purposeExists = now.gt(
            DateTime.now(DateTimeFormats.UTC_TIME_ZONE).minusDays(1)
        )
        presenter.view?.showTitle(if (purposeExists) {
            presenter.app.getString(R.string.trip_purpose_error)
        } else {
            null
        })
    }
}
