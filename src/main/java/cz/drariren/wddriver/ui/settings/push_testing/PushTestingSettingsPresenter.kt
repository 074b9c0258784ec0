/*
 * Holds the session manager, vehicle storage and push manager that the push testing functions work
 * with, along with the pending token fetch. A subscribe click first shows progress on the attached
 * view, if any, then runs the subscribe continuation for that vehicle id in a new IO coroutine.
 */
package cz.drariren.wddriver.ui.settings.push_testing

import cz.drariren.wddriver.ui.BaseFragmentPresenter
import app.carcondition.local.CarConditionLocalDao
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.managers.wd.FcmPushManager
import app.pushtest.PushTestingView
import app.pushtest.SubscribeClickContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class PushTestingSettingsPresenter @Inject constructor(
    val sessionManager: SessionManager,
    val vehiclesStorage: CarConditionLocalDao,
    val fcmPushManager: FcmPushManager
) : BaseFragmentPresenter<PushTestingView>() {

    var tokenJob: Deferred<String?>? = null

    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        return emptyList()
    }

    fun onVehicleSubscribeClick(vehicleId: Int) {
        view?.setProgressVisible(true)
        CoroutineScope(Dispatchers.IO).launch {
            SubscribeClickContinuation(this@PushTestingSettingsPresenter, vehicleId).invokeSuspend()
        }
    }

}
