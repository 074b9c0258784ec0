/*
 * When run, shows a reload-done snackbar on the presenter's view, then cancels the presenter's
 * reminder timer.
 */
package app.driving

import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.DrivingPresenter
import java.util.TimerTask

class ReloadTimerTask(private val presenter: DrivingPresenter) : TimerTask() {
    override fun run() {
        presenter.view?.showEmptyStateSnackbar(R.string.reload_data_done_msg)
        presenter.cancelReminderTimer()
    }
}
