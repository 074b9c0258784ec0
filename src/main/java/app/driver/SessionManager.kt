package app.driver

import hirondelle.date4j.DateTime
import cz.drariren.wddriver.database.WDDriverDatabase
import app.measurement.AppUtils
import session.store.NoteRecord
import session.store.SessionStore
import settings.MainSettingsStorage
import app.model.DriverDetails
import app.model.UserCredentials
import app.managers.wd.FcmPushManager
import app.di.providers.UserLoggedOutBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class SessionManager @Inject constructor(
    private val database: WDDriverDatabase,
    val userSessionStorage: SessionStore,
    val mainSettingsStorage: MainSettingsStorage,
    private val loggedOutBus: UserLoggedOutBus,
    private val pushManager: FcmPushManager,
    val defaultVehicleManager: DefaultVehicleManager,
) : ScopedRequestManager() {

    val driverInfo: DriverDetails? get() = userSessionStorage.getDriverDetails()

    val userSession get(): NoteRecord? = userSessionStorage.getLastTripPurpose()

    fun getValidSession(generateSessionIfNeeded: Boolean = true): UserCredentials? {
        val credentials = userSessionStorage.getUserCredentials()
        // Only a stored session that is no longer active is rejected; a missing one is returned as null
        val isActive = credentials?.isActive() ?: true
        val vehicleIsCompatible = isVehicleCompatible

        if (isActive && vehicleIsCompatible) {
            return credentials
        }

        // This returns null at once. The clearing started by logout runs later on the IO
        // dispatcher.
        if (generateSessionIfNeeded) logout()
        return null
    }

    // True when the stored date falls on the current calendar day
    val isDefaultVehicle: Boolean
        get() {
            val lastUpdated = userSessionStorage.getTankRulesLastUpdated()
            val now = AppUtils.nowInZoneOrDefault()
            return lastUpdated.year == now.year && lastUpdated.month == now.month && lastUpdated.day == now.day
        }

    /**
     * True until three hours and one minute have passed since the token was last validated. A token
     * validated at 10:00 makes this true until just after 13:01.
     */
    val isVehicleCompatible: Boolean
        get() = userSessionStorage.getTokenLastValidated().plus(0, 0, 0, 0, 60 * 3 + 1, 0, 0, DateTime.DayOverflow.Spillover)
            .gt(AppUtils.nowInZoneOrDefault())

    fun isLoggedIn(generateSessionIfNeeded: Boolean = true): Boolean {
        // With the default argument, this can start a logout through getValidSession.
        return getValidSession(generateSessionIfNeeded) != null &&
                userSessionStorage.getDriverDetails() != null &&
                userSessionStorage.isOnboardingFinished() &&
                isVehicleCompatible
    }

    fun updateTokenLastValidated(time: DateTime = AppUtils.nowInZoneOrDefault()) {
        userSessionStorage.setTokenLastValidated(time)
    }

    /**
     * Returns at once. Saving the profile, unsubscribing, clearing all and the logout event run in
     * this order on the IO dispatcher.
     * The event carries [loginExpired]: true (the default, as the expiry and server-error paths call
     * it) when the session ended by itself, false when the user logged out (Settings).
     * One ended session is ended and told once: the start-up checks and the managers that find it
     * each call this, so a call while a logout runs (in any SessionManager) or with no session left
     * starts none.
     */
    fun logout(loginExpired: Boolean = true) {
        if (userSessionStorage.getUserCredentials() == null || !loggingOut.compareAndSet(false, true)) return
        launch(Dispatchers.IO) {
            defaultVehicleManager.withCredentialsAsync { credentials ->
                val selectedVehicle = defaultVehicleManager.retrieveSavedUserProfile()
                    ?: defaultVehicleManager.generateNewProfile(false, credentials)
                defaultVehicleManager.saveUserProfile(selectedVehicle)
            }

            pushManager.unsubscribeVehicleUpdates()
            userSessionStorage.clearSession()
            // All seven tables are cleared in one transaction, so a failure leaves none
            // half-cleared.
            database.clearAllSessionTables()
            loggedOutBus.emit(loginExpired)
        }.invokeOnCompletion { loggingOut.set(false) }
    }

    private companion object {
        val loggingOut = AtomicBoolean(false)
    }
}
