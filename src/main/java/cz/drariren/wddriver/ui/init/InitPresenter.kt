/*
 * Gives the init screen its stored consent validity and login state, and starts the routing step
 * that follows. loadConsentState reads both values on the IO dispatcher and returns them as a
 * Deferred InitResult for the caller to await. initAsync runs InitAsyncContinuation on the IO
 * dispatcher. No attached managers are reported.
 */
package cz.drariren.wddriver.ui.init

import cz.drariren.wddriver.ui.BaseFragmentPresenter
import ui.init.InitAsyncContinuation
import ui.init.InitView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.driver.SessionManager
import app.driver.ScopedPresenter
import settings.MainSettingsStorage

class InitPresenter @Inject constructor(
	val mainSettingsStorage: MainSettingsStorage,
	val sessionManager: SessionManager,
) : BaseFragmentPresenter<InitView>() {

	suspend fun loadConsentState() = async(Dispatchers.IO) {
		val isConsentValid = mainSettingsStorage.isConsentValid()
		val isLoggedIn = sessionManager.isLoggedIn()
		InitResult(isConsentValid, isLoggedIn)
	}

	/**
	 * Routes on consent and login state (InitAsyncContinuation) on the IO dispatcher.
	 */
	fun initAsync() = async(Dispatchers.IO) { InitAsyncContinuation(this@InitPresenter).run() }

	override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()

	/**
	 * Holds the two flags read by loadConsentState.
	 */
	data class InitResult(val isConsentValid: Boolean, val isLoggedIn: Boolean)

}
