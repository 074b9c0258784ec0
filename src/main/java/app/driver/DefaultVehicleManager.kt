package app.driver

import app.carcondition.local.VehicleStorage
import app.data.purpose.VehicleDataSource
import app.model.DefaultVehicleItem
import app.model.UserCredentials
import app.model.Vehicle
import app.managers.wd.FcmPushManager
import app.vehicle.data.DeviceDao
import ble.unit.BleDevicesStorage
import cz.drariren.wddriver.App
import dao.ItemDao
import session.store.SessionStore
import javax.inject.Inject

/**
 * The user's profile (default vehicle, last used vehicle and purposes) kept in the default_vehicles
 * table under the key of company id, user id and driver id, which outlives logout.
 */
class DefaultVehicleManager @Inject constructor(
    val app: App,
    val defaultVehiclesStorage: DeviceDao,
    val pushManager: FcmPushManager,
    val vehiclesStorage: VehicleStorage,
    val journeyPurposesStorage: ItemDao,
    val customJourneyPurposesStorage: VehicleDataSource,
    val bleDevicesStorage: BleDevicesStorage,
    private val userSessionStorage: SessionStore,
    val fcmPushManager: FcmPushManager,
) {
    /** The default vehicle's id while one is loaded; null after [clear]. */
    var id: String? = null

    /** Loads the logged-in driver's default vehicle and subscribes to its updates and the last used one's. */
    suspend fun loadDefaultVehicle() {
        withCredentialsAsync { credentials ->
            id = getDefaultVehicle(credentials)?.id?.toString()
            fcmPushManager.subscribeToDefaultAndLastUsedVehicles(retrieveSavedUserProfile()?.lastUsedVehicle?.serialNumber)
        }
    }

    /** Drops the loaded default vehicle, so the next user does not inherit it. */
    fun clear() {
        id = null
    }

    /** Runs block with the stored credentials; null when nobody is logged in. */
    suspend fun <T> withCredentialsAsync(block: suspend (UserCredentials) -> T): T? {
        val credentials = userSessionStorage.getUserCredentials() ?: return null
        return block(credentials)
    }

    /** Runs block with the driver's key (company id, user id, driver id); null when nobody is logged in. */
    fun <T> withCredentials(block: (String, String, String) -> T): T? {
        val credentials = userSessionStorage.getUserCredentials() ?: return null
        return block(credentials.companyId, credentials.id, driverId())
    }

    /** The suspending form of [withCredentials]. */
    suspend fun <T> withKeyAsync(block: suspend (String, String, String) -> T): T? =
        withCredentialsAsync { block(it.companyId, it.id, driverId()) }

    /** The saved profile of the logged-in driver, or null when none is saved yet. */
    suspend fun retrieveSavedUserProfile(): DefaultVehicleItem? = withCredentialsAsync { credentials ->
        defaultVehiclesStorage.fetchVehicleState(credentials.companyId, credentials.id, driverId())
    }

    /** A new profile for the credentials' key; stored at once when save is true. */
    suspend fun generateNewProfile(save: Boolean, credentials: UserCredentials): DefaultVehicleItem {
        val profile = DefaultVehicleItem(credentials.companyId, credentials.id, driverId())
        if (save) saveUserProfile(profile)
        return profile
    }

    /**
     * Stores the profile under its key with the last used vehicle and the purposes now in storage;
     * inserts it the first time, updates it afterwards.
     */
    suspend fun saveUserProfile(profile: DefaultVehicleItem): Number =
        SaveUserProfileContinuation(this).invoke(profile.companyId, profile.userId, profile.driverId)

    /** The vehicle the driver's profile names as default, or null when it names none that is stored. */
    suspend fun getDefaultVehicle(credentials: UserCredentials): Vehicle? =
        defaultVehiclesStorage.fetchVehicleConditions(credentials.companyId, credentials.id, driverId())

    private fun driverId(): String = userSessionStorage.getDriverDetails()?.id ?: ""
}
