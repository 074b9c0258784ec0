/*
 * Builds the BLE configuration request for this device and stores the keys returned for it.
 * getDeviceInfo only assembles the envelope from the session token and a stable device identifier;
 * processBleConfig takes a response envelope, writes its identifiers and keys into the session
 * storage, then signals the encryption-keys bus.
 */
package app.managers.wd

import android.content.Context
import android.provider.Settings
import api.DispatchService
import app.di.providers.EncryptionKeysChangedBus
import app.driver.Result
import app.driver.ScopedRequestManager
import app.driver.SessionManager
import app.driver.SuccessResult
import ble.config.soap.GetBleConfigBody
import ble.config.soap.GetBleConfigEnvelope
import ble.config.soap.GetBleConfigRequest
import ble.config.soap2.ConfigResponseEnvelope
import timber.log.Timber
import settings.MainSettingsStorage
import java.util.UUID
import javax.inject.Inject

class DeviceConfigManager @Inject constructor(
    val sessionManager: SessionManager,
    val wdApiService: DispatchService,
    val mainSettingsStorage: MainSettingsStorage,
    val encryptionKeysChangedBus: EncryptionKeysChangedBus,
    val context: Context
) : ScopedRequestManager() {


    fun getDeviceInfo() : GetBleConfigEnvelope {

        // The !! throws when there is no valid session, and nothing in this method catches it, so
        // the caller gets the exception.
        val userSession = sessionManager.getValidSession()!!

        var deviceUUID: String? = null

        //try to get android ID
        try {
            // getString can return null, and a failure here is only logged, so either case falls
            // through to the stored or generated identifier.
            deviceUUID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }catch (t: Throwable) {
            if (Timber.treeCount() > 0) Timber.e(t, "Could not get ANDROID_ID")
        }

        //if no device ID available get one from settings that was generated before
        //if we haven't generated one as well generate new one
        if (deviceUUID == null || deviceUUID.isBlank()) {
            deviceUUID = mainSettingsStorage.getDeviceUUID()
            // A generated UUID is saved right away, so later calls reuse it instead of sending a
            // new identifier each time.
            if (deviceUUID == null || deviceUUID.isBlank()) {
                deviceUUID = UUID.randomUUID().toString()
                mainSettingsStorage.setDeviceUUID(deviceUUID)
            }
        }

        return GetBleConfigEnvelope(
            GetBleConfigBody(
                GetBleConfigRequest(
                    userSession.token,
                    deviceUUID
                )
            )
        )

    }


    fun processBleConfig(bleConfig : ConfigResponseEnvelope) : Result {
        val config = bleConfig.body.getBleConfigResponse.response

        // Only these three values must be non-blank; fingerprint is stored without a check.
        if (config.deviceMID.isBlank() || config.deviceMComKEY.isBlank() || config.groupKEY.isBlank())
            throw RuntimeException("BLE Config empty response")

        sessionManager.userSessionStorage.setDeviceMid(config.deviceMID)
        sessionManager.userSessionStorage.setDeviceMComKey(config.deviceMComKEY)
        sessionManager.userSessionStorage.setGroupKey(config.groupKEY)
        sessionManager.userSessionStorage.setFingerprint(config.fingerprint)

        // Emitted only after all four values are stored, so any listener that reloads keys sees
        // the complete new set.
        encryptionKeysChangedBus.emit(Unit)


        return SuccessResult()
    }

}
