/*
 * Shows a yes/no dialog on the fragment's activity. Only the positive button calls the presenter's
 * logoutDevice. The negative button has no handler of its own.
 */
package app.driving

import com.afollestad.materialdialogs.MaterialDialog

import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.DrivingFragment

/**
 * Open dialog for confirming logout of the device
 */
class ShowDialogTask(
    private val fragment: DrivingFragment
) : Runnable {

    override fun run() {
        val dialog = MaterialDialog(fragment.requireActivity())
        dialog.title(R.string.driving_logout_dialog)
        dialog.positiveButton(R.string.yes) {
            fragment.presenter.logoutDevice()
        }
        dialog.negativeButton(R.string.no)
        dialog.show()
    }
}
