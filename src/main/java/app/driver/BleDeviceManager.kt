/*
 * Keeps stored BLE units in step with scans and vehicle data, on top of BleDevicesStorage.
 * saveOrUpdateDevice copies vehicle details onto a scanned unit and inserts it when its address is
 * new. Otherwise it merges the unit into the stored one and emits that stored unit on the journey
 * bus when its advertised state changed. The loading methods write the isLoading flag, either for
 * one address or for every stored unit.
 */
package app.driver

import android.util.Log
import app.di.providers.JourneyStateChangedBus
import app.model.Vehicle
import app.util.DateTimeFormats
import app.util.joinHex
import ble.unit.BleDevicesStorage
import cz.drariren.wddriver.model.BleUnit
import hirondelle.date4j.DateTime
import javax.inject.Inject

class BleDeviceManager @Inject constructor(
    internal val bleDevicesStorage: BleDevicesStorage,
    internal val journeyStateChangedBus: JourneyStateChangedBus
) : ScopedPresenter<Any>() {

    
    suspend fun findDevice(address: String): BleUnit? {
        val device = bleDevicesStorage.getByAddress(address)
        return device
    }


    /**
     * The passed unit is changed in place. The result is that unit when the address is new, with
     * no bus event, or else the stored instance, which is the object updated and emitted.
     */
    suspend fun saveOrUpdateDevice(unit: BleUnit, vehicle: Vehicle): BleUnit {
        val u = unit

        u.carLicensePlate = vehicle.identifier
        u.carNickname = vehicle.description
        u.carModel = vehicle.model
        u.isWdDriverServiceActive = vehicle.hasFuelTank
        // Telemetry vehicles always count as charging or connected to a charger; other vehicles
        // follow isEv.
        u.isChargingOrChargerConnected = if(vehicle.hasTelemetry) true else vehicle.isEv
        val devicy = findDevice(u.address)
        if(devicy == null){
            bleDevicesStorage.insert(u)
            return u
        }


        // Only the last two advertiseData entries are compared, joined by joinHex. For example, a
        // stored unit ending [1,2] and a scanned one ending [1,3] with a serial number set gives
        // an event.
        val d = devicy.advertiseData.takeLast(2).joinHex()
        val u2 = u.advertiseData.takeLast(2).joinHex()
        // Notify only when the advertised state of a unit with a serial number changed
        var bl = true
        if(d == u2 || u.serialNumber == null){
            bl = false
        }

        devicy.let {

            // When the scanned unit passes checkLoginState(0) and the stored one does not, the old
            // state is dropped and both timestamps are set to now; otherwise the scanned
            // lastUpdated is kept.
            if(u.checkLoginState(0) && !it.checkLoginState(0)){
                it.lastKnownState = null
                it.lastKnownStateUpdated = DateTime.now(DateTimeFormats.UTC_TIME_ZONE)
                it.lastUpdated = it.lastKnownStateUpdated
            }else{
                it.lastUpdated = u.lastUpdated;
            }
            it.carLicensePlate = u.carLicensePlate
            it.carNickname = u.carNickname
            it.carModel = u.carModel
            it.advertiseData = u.advertiseData
            it.updateRssi(u.rssi)
            it.device = u.device
            it.serialNumber = u.serialNumber
            it.isWdDriverServiceActive = u.isWdDriverServiceActive
            it.isChargingOrChargerConnected = u.isChargingOrChargerConnected
        }

        bleDevicesStorage.update(devicy)
        if(bl) {
            Log.e("JourneyStateChanged",  "ScannedAdv=$u2, SavedAdv=$d; ScannedAddr=${u.address}, SavedAddr=${devicy.address}")
            journeyStateChangedBus.emit(devicy)
        }
        return devicy
    }

    /** Marks the unit at [address] as being connected to (or no longer), as updated now; the flag alone is written. */
    suspend fun setLoading(address: String, loading: Boolean) {
        bleDevicesStorage.setLoadingAndUpdated(address, loading, DateTime.now(DateTimeFormats.UTC_TIME_ZONE))
    }

    /**
     * Writes one update per unit and, unlike setLoading, leaves the timestamps unchanged.
     */
    suspend fun setAllDevicesLoading(loading: Boolean) {
        bleDevicesStorage.getAll().forEach {
            it.isLoading = loading
            bleDevicesStorage.update(it)
        }
    }
    

}
