package cz.drariren.wddriver.ui.settings

import android.os.PowerManager
import androidx.core.content.getSystemService
import storage.BleServiceLogStorage
import app.di.providers.UserLoggedOutBus
import cz.drariren.wddriver.App
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import session.DefaultVehicleManager
import session.LoginManager
import app.driver.ScopedPresenter
import session.SessionManager
import settings.MainSettingsStorage
import settings2.SettingsView
import util.isAtLeastMarshmallow
import javax.inject.Inject

class SettingsPresenter @Inject constructor(
    private val mainSettingsStorage: MainSettingsStorage,
    private val bleServiceLogStorage: BleServiceLogStorage,
    private val sessionManager: SessionManager,
    private val app: App,
    private val defaultVehicleManager: DefaultVehicleManager,
    private val userLoggedOutBus: UserLoggedOutBus,
) : BaseFragmentPresenter<SettingsView>(), LoginManager.LoginCallbacks {

    var batteryOptimizationIgnored = false
    var batteryLevel: Double = 0.0
    var retryCount = 0

    fun updateBatteryOptimizationState() {
        val needsToIgnore = isAtLeastMarshmallow()
        val pm = if (needsToIgnore) app.getSystemService<PowerManager>() else null
        // Below API 23, or with no PowerManager, optimization counts as ignored. The package name
        // must match the installed application id.
        val batteryOptimizationIgnored = !needsToIgnore || pm == null || pm.isIgnoringBatteryOptimizations("cz.drariren.wddriver")

        // The warning is hidden when the flag is off, or when optimization is ignored and the level is below 3.25
        val loginRetryRequired = batteryOptimizationIgnored && !(batteryLevel >= 3.25) || !this.batteryOptimizationIgnored

        // Example with the field true and optimization ignored: level 2.0 hides the warning, level
        // 4.0 shows it.
        view?.setWarningVisible(!loginRetryRequired)
    }

    /**
     * A reset always closes the settings screen.
     */
    override fun onReset() {
        view?.close()
    }

    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()

    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onNetworkError(cause: Throwable?) {

    }
    override fun onDataError(cause: Throwable?) {}
    override fun onFinished() {

    }
}
