/*
 * Logs a driver in by exchanging a token for user credentials, saving them, and then loading
 * driver, company and vehicle data, with each outcome reported to an attached LoginCallbacks.
 * attach must be called first: it makes this object the listener of the vehicles and driver-info
 * managers and stores the UI callback in data, while reset detaches them and cancels pending work.
 * If the response has a driver, a driver-info fetch starts, and its finish callback onFinished2
 * runs getCompanyInfo; without a driver, getCompanyInfo runs at once. Delegate errors are passed
 * on as onDataError or onNetworkError.
 */
package app.driver

import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.drariren.wddriver.services.login_api.response.GetUserCredentialsResponse
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import app.managers.wd.DeviceConfigManager
import app.managers.wd.GetCompanyInfoManager
import app.managers.wd.VehiclesManager
import login.LoginApi
import app.model.UserCredentials
import app.measurement.AppUtils
import app.measurement.isSocketTimeout
import app.measurement.parseIsoDateTime
import draratia.isServerError
import draratia.isSuccessfulWithBody
import kotlinx.coroutines.cancelChildren

class LoginManager @Inject constructor(
	private val crashlytics: FirebaseCrashlytics,
	private val loginApiService: LoginApi,
	private val getVehiclesManager: VehiclesManager,
	internal val sessionManager: SessionManager,
	private val getDriverInfoManager: GetDriverInfoManager,
	internal val getBleConfigManager: DeviceConfigManager,
	private val getCompanyInfoManager: GetCompanyInfoManager
) : ScopedPresenter<LoginManager.LoginCallbacks>(), VehiclesManager.VehiclesCallback, GetDriverInfoManager.DriverInfoListener {

	override fun reset() {
		getVehiclesManager.reset()
		getDriverInfoManager.reset()
		// The device-config manager is not detached here; only its running child jobs are
		// cancelled.
		getBleConfigManager.coroutineContext.cancelChildren()
		super.reset()
	}

	suspend fun login(token: String) {
		try {
			val response = loginApiService.fetchUserCredentials(token)
			if (response.isSuccessfulWithBody()) {
				// storeCredentials runs on the caller's dispatcher and starts the follow-up loads
				// in their own IO scopes.
				storeCredentials(response.body()!!)
				return
			}
			if (response.isServerError()) {
				// A server error asks the UI to reset instead of showing an error.
				withContext(Dispatchers.Main) { data?.onReset() }
				return
			}
			// Any other unsuccessful response (an unknown key) reports a data error on the main
			// dispatcher.
			withContext(Dispatchers.Main) { data?.onDataError(null) }
		} catch (error: Throwable) {
			// Anything thrown above, including by storeCredentials, is classified by processError.
			processError(error)
		}
	}

	override fun attach(obj: LoginCallbacks): ScopedPresenter<LoginCallbacks> {
		getVehiclesManager.data = this
		getVehiclesManager.busy = true
		getDriverInfoManager.data = this
		getDriverInfoManager.busy = true
		data = obj
		busy = true
		return this
	}

	fun getCompanyInfo() {
		// The scope is new and is not this presenter's scope, so reset does not cancel this work.
		CoroutineScope(Dispatchers.IO).launch {
			// Company info is awaited before the vehicles are fetched, so the two never overlap.
			getCompanyInfoManager.updateCompanyInfo()
			getVehiclesManager.updateVehiclesFromApi()
		}
	}

	suspend fun processError(error: Throwable) {
		if (Timber.treeCount() > 0) {
			Timber.e(error, "Updating journey purposes failed")
		}
		// Socket timeouts and UnknownHostException are network errors, and anything else is a data
		// error; for example, an UnknownHostException while offline reaches onNetworkError.
		if (!isSocketTimeout(error) && error !is UnknownHostException) {
			withContext(Dispatchers.Main) {
				data?.onDataError(error)
			}
		}
		else {
			withContext(Dispatchers.Main) {
				data?.onNetworkError(error)
			}
		}
	}

	fun storeCredentials(response: GetUserCredentialsResponse) {
		val credentials = UserCredentials()
		credentials.id = response.customer.user.id
		credentials.companyId = response.customer.companyId
		credentials.token = response.customer.user.token
		// A missing username falls back to the literal "token".
		credentials.username = response.customer.user.username ?: "token"
		// An absent date stays null, and is never parsed.
		credentials.activeFrom = response.customer.user.activeFrom?.let { parseIsoDateTime(it) }
		credentials.activeTo = response.customer.user.activeTo?.let { parseIsoDateTime(it) }
		crashlytics.setCustomKey("companyId", credentials.companyId)
		crashlytics.setUserId(credentials.id)
		sessionManager.userSessionStorage.saveUserCredentials(credentials)
		// The login time is stored only when the saved credentials report themselves active.
		if (credentials.isActive()) {
			sessionManager.userSessionStorage.saveLoginTime(AppUtils.nowInZoneOrDefault())
		}
		val driver = response.customer.driver
		if (driver != null) {
			// The result of this fetch returns through the listener methods below, such as
			// onFinished2 or the error callbacks.
			CoroutineScope(Dispatchers.IO).launch { getDriverInfoManager.getDriverInfoForId(driver.id) }
		}
		else {
			getCompanyInfo()
		}
	}

	override fun onReset() {
		// Unlike the callbacks below, this forwards on the calling thread without switching to the
		// main dispatcher.
		data?.onReset()
	}

	override fun onDataError(error: Throwable?) {
		// The call is launched in this presenter's scope, so a reset before it runs drops the
		// call.
		launch(Dispatchers.Main) {
			data?.onDataError(error)
		}
	}

	override fun onNetworkError(error: Throwable) {
		launch(Dispatchers.Main) {
			data?.onNetworkError(error)
		}
	}

	override fun onError(error: Throwable?) {
		// A generic error from a delegate is reported as a data error.
		launch(Dispatchers.Main) {
			data?.onDataError(error)
		}
	}

	override fun onWarning(error: Throwable) {
		launch(Dispatchers.Main) {
			// A warning is reported as a network error.
			data?.onNetworkError(error)
		}
	}

	override fun onCancel() {
		// Runs in this presenter's scope on IO, so reset cancels it.
		launch(Dispatchers.IO) { getBleConfig() }
	}

	override fun onFinished2() {
		getCompanyInfo()
	}

	interface LoginCallbacks {
		fun onReset()

		fun onDataError(dataError: Throwable?)

		fun onNetworkError(networkError: Throwable)

		fun onLoadingChanged(loading: Boolean)

		fun onFinished()
	}
}
