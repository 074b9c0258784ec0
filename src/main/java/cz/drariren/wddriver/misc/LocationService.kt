/*
 * Runs a started service that listens for location fixes and, on each fix, refreshes entries in
 * the car condition repository. An optional "device_mac_address" extra makes onStartCommand read a
 * vehicle type from BLE storage. That type chooses which repository query returns the nearby
 * entries. Each returned entry gets its distance from the fix written inside one Room transaction.
 * Dependencies come from the Dagger component in onCreate. Coroutines run as children of a
 * SupervisorJob on Main, and onDestroy cancels them and unregisters the listener.
 */
package cz.drariren.wddriver.misc

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import androidx.room.withTransaction
import app.carcondition.repository.CarConditionRepository
import app.di.DaggerAppComponent
import app.measurement.AppUtils
import timber.log.Timber
import ble.unit.BleDevicesStorage
import cz.drariren.wddriver.App
import cz.drariren.wddriver.database.WDDriverDatabase
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationService : Service(), LocationListener, CoroutineScope {

    /**
     * A SupervisorJob keeps one failed update from cancelling the other coroutines or the scope.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * This stays null until a MAC extra is resolved. Null and any value other than 2 or 27 use
     * findInArea.
     */
    private var vehicleType: Int? = null
    private var locationManager: LocationManager? = null

    @Inject
    lateinit var tankRulesStorage: CarConditionRepository

    @Inject
    lateinit var database: WDDriverDatabase

    @Inject
    lateinit var devicesStorage: BleDevicesStorage


    /**
     * The method returns silently without fine location permission. It seeds one update from the
     * last passive fix, then registers for updates at least 5000 ms and 10 m apart. Because the
     * looper argument is null, callbacks arrive on the calling thread's looper. A provider failure
     * is caught and logged.
     */
    @SuppressLint("MissingPermission")
    fun requestUpdates2() {
        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "requestUpdates()")
        if (locationManager == null) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        if (locationManager == null) return
        try {
            if (!AppUtils.hasPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) return
            // getLastKnownLocation can return null; updateLocation accepts null.
            updateLocation(locationManager!!.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER))
            locationManager!!.requestLocationUpdates(5000L,
                10f,
                Criteria().apply {
                    accuracy =
                        if (AppUtils.hasPermission(
                                this@LocationService,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        ) Criteria.ACCURACY_FINE else Criteria.ACCURACY_COARSE
                }, this, null)
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) Timber.e(e, "No suitable location provider on device")
        }
    }

    /**
     * A null location gives coordinates 0.0, 0.0 for the query and a distance of -1 for every
     * entry.
     */
    fun updateLocation(location: Location?) {
        if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "onLocationChanged(): provider=${location?.provider}, lat=${location?.latitude}, lon=${location?.longitude}")
        val lat = location?.latitude ?: 0.0
        val lon = location?.longitude ?: 0.0


        // The work is launched as a child of job, so onDestroy cancels it if it is still running.
        launch(Dispatchers.IO) {
            // The lookup of nearby stations depends on the vehicle type
            val nearbyStations = when (vehicleType) {
                2 -> {
                    tankRulesStorage.findNearby(lat = lat.toFloat(), lon = lon.toFloat())
                }
                27 -> {
                    tankRulesStorage.findAlongRoute(lat = lat.toFloat(), lon = lon.toFloat())
                }
                else -> {
                    tankRulesStorage.findInArea(lat = lat.toFloat(), lon = lon.toFloat())
                }
            }
            if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "onLocationChanged(): vehicleType=$vehicleType, nearbyStations=${nearbyStations.size}")
            if (nearbyStations.isNotEmpty()) {
                // distanceBetween writes the distance in metres to index 0 and the bearings to
                // indexes 1 and 2. Three slots hold all of them.
                val distances = FloatArray(3)
                // withTransaction commits all the updates and the deletion below together, or none
                // of them.
                database.withTransaction {
                    nearbyStations.forEach {
                        if (location == null) distances[0] = -1f
                        else Location.distanceBetween(
                            lat,
                            lon,
                            it.latitude.toDouble(),
                            it.longitude.toDouble(),
                            distances
                        )
                        tankRulesStorage.updateLocation(it.id, distances[0])
                    }
                    tankRulesStorage.deleteByIds(nearbyStations.map { it.id })
                }
            }
        }
    }

    /**
     * Synchronizing on the service only serializes entry into updateLocation, which returns right
     * after launching its coroutine.
     */
    @Synchronized
    override fun onLocationChanged(location: Location) {
        updateLocation(location)
    }

    override fun onProviderEnabled(provider: String) {
        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "onProviderEnabled()")
    }

    override fun onProviderDisabled(provider: String) {
        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "onProviderDisabled()")
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "onStatusChanged()")
    }

    override fun onCreate() {
        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "onCreate()")
        super.onCreate()
        (App.component as DaggerAppComponent).run {
            tankRulesStorage = profileDaoProvider.get()
            database = databaseProvider.get()
            devicesStorage = settingsDaoProvider.get()
        }
    }

    override fun onDestroy() {
        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "onDestroy()")

        // Only the children are cancelled. The job itself stays active.
        job.children.forEach {
            it.cancel()
        }

        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "stop()")
        locationManager?.let {
            if (AppUtils.hasLocationPermissions(this@LocationService)) {
                it.removeUpdates(this@LocationService)
            }
        }
        stopSelf()
        super.onDestroy()
    }


    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (Timber.treeCount() > 0) Timber.v(null as Throwable?, "onStartCommand()")

        // With a MAC address, the vehicle type is read on IO, and the updates are then requested
        // on Main so the listener binds to the main looper. Without one, updates are requested at
        // once on the calling thread.
        intent.getStringExtra("device_mac_address")?.let { mac ->
            launch(Dispatchers.IO) {
                vehicleType = devicesStorage.getVehicleType(mac)
                withContext(Dispatchers.Main) {
                    requestUpdates2()
                }
            }
        } ?: requestUpdates2()

        // START_REDELIVER_INTENT makes the system restart a killed service with the last intent,
        // so the MAC extra is read again.
        return Service.START_REDELIVER_INTENT
    }

    /**
     * Returning null means the service cannot be bound; it is used only as a started service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
