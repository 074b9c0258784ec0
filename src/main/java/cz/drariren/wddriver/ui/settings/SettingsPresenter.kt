/*
 * Backs the settings screen with state and decides whether the auto-login battery warning is
 * shown. updateBatteryOptimizationState reads autoLoginEnabled and batteryLevel, so both must be
 * set before it is called, and it passes the result to the view. Among the login callbacks, only a
 * reset does anything, and it closes the view.
 */
package cz.drariren.wddriver.ui.settings

import android.os.PowerManager
import androidx.core.content.getSystemService
import androidx.lifecycle.LifecycleOwner
import storage.BleServiceLogStorage
import app.di.providers.UserLoggedOutBus
import cz.drariren.wddriver.App
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import app.driver.DefaultVehicleManager
import app.driver.LoginManager
import app.driver.ScopedPresenter
import app.driver.SessionManager
import settings.MainSettingsStorage
import settings2.SettingsView
import app.measurement.isAtLeastMarshmallow
import javax.inject.Inject

class SettingsPresenter @Inject constructor(
    val mainSettingsStorage: MainSettingsStorage,
    val bleServiceLogStorage: BleServiceLogStorage,
    val sessionManager: SessionManager,
    val app: App,
    val defaultVehicleManager: DefaultVehicleManager,
    val userLoggedOutBus: UserLoggedOutBus,
) : BaseFragmentPresenter<SettingsView>(), LoginManager.LoginCallbacks {

    var autoLoginEnabled = false
    var batteryLevel: Double = 0.0
    var retryCount = 0

    /** The settings screen itself, started from onStart to onStop. */
    val startedLifecycleOwner: LifecycleOwner
        get() = view as LifecycleOwner

    fun updateBatteryOptimizationState() {
        val needsToIgnore = isAtLeastMarshmallow()
        val pm = if (needsToIgnore) app.getSystemService<PowerManager>() else null
        // Before Marshmallow, or when no PowerManager is available, battery optimization counts as
        // ignored.
        val batteryOptimizationIgnored = !needsToIgnore || pm == null || pm.isIgnoringBatteryOptimizations("cz.drariren.wddriver")

        // The warning is hidden when the flag is off, or when optimization is ignored and the level is below 3.25
        val loginRetryRequired = batteryOptimizationIgnored && !(batteryLevel >= 3.25) || !this.autoLoginEnabled

        view?.setWarningVisible(!loginRetryRequired)
    }

    override fun onReset() {
        view?.close()
    }

    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()

    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onNetworkError(cause: Throwable) {

    }
    override fun onDataError(cause: Throwable?) {}
    override fun onFinished() {

    }
}
