/*
 * Holds the request codes used for the onboarding permission dialogs and handles location results
 * from the presenter's bus. RESULT_OK marks location granted and completes onboarding, any other
 * non-null result shows it as not granted, and null is ignored.
 */
package onboarding

import android.app.Activity
import cz.drariren.wddriver.ui.onboarding.item.OnboardingItemPresenter

const val LOCATION_REQUEST_CODE = 1638

const val BLUETOOTH_REQUEST_CODE = 1365

class PermissionStateHandler(private val presenter: OnboardingItemPresenter) :
    (Int?) -> Unit
{
    override fun invoke(result: Int?) {
        if (result != null) {
            if (result == Activity.RESULT_OK) {
                // location request succeeded
                presenter.view?.setLocationGranted(true)
                presenter.completeOnboarding()
            } else {
                presenter.view?.setLocationGranted(false)
            }
        }
    }
}
