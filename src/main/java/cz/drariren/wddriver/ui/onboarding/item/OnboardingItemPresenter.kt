/*
 * Drives a single onboarding page. It picks which permission request its view shows from the
 * platform level and asks a location helper to enable location. Both the helper's callback and the
 * fallback path end in completeOnboarding, which starts the view's lifecycle observation and
 * stores onboarding as finished in the user session storage.
 */
package cz.drariren.wddriver.ui.onboarding.item

import app.di.providers.LocationRequestResultBus
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import onboarding.OnboardingView
import javax.inject.Inject
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.util.LocationPermissionHelper
import app.measurement.AppUtils

class OnboardingItemPresenter @Inject constructor(
        val sessionManager: SessionManager,
        val locationRequestResultBus: LocationRequestResultBus
) : BaseFragmentPresenter<OnboardingView>() {

    /**
     * Must be assigned before requestLocation is called, or the lateinit access throws.
     */
    lateinit var locationRequestHelper: LocationPermissionHelper

    var selectedPage = -1

    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()

    fun requestLocation(requestOnFail: Boolean) {
        // The callback reports granted to the view and finishes onboarding only when enabled is
        // true. The returned flag drives the fallback below.
        val locationEnabled = locationRequestHelper.ensureLocationEnabled(setForActivityResult = requestOnFail) { enabled, granted ->
            view?.setLocationGranted(granted = granted)
            if(enabled) {
                completeOnboarding()
            }
        }

        // If location could not be enabled right away, a caller that asked for the request still
        // finishes onboarding; otherwise the permission is shown as not granted.
        if(!locationEnabled) {
            if(requestOnFail) {
                completeOnboarding()
            } else {
                view?.setLocationGranted(granted = false)
            }
        }
    }

    fun handleLocationPermission() {
        if(AppUtils.isAtLeastS())
            view?.requestBluetoothPermissions()
        else
            view?.requestLocationPermission()
    }

    fun completeOnboarding() {
        view?.observeLifecycle()
        sessionManager.userSessionStorage.setOnboardingFinished(true)
    }

}
