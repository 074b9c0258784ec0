/*
 * Checks how NearbyVehiclesPresenter turns stored BLE units and vehicles into list entries, and
 * how VehiclesListController renders a VehicleListData into adapter models. The presenter is built
 * from the shared DaggerAppComponent's providers, so the tests read and write the same storage
 * that the presenter loads from. Units are inserted through settingsDao with lastUpdated set
 * relative to now. LoadDevicesTask then fills presenter.defaultState, and models() pushes a list
 * state through a fresh controller and drains the main looper before reading its models. Tests
 * that only need item building call createDeviceItem and createVehicleItem directly.
 */
package cz.drariren.wddriver.ui.nearby_vehicles

import android.os.Looper
import app.di.DaggerAppComponent
import app.measurement.AppUtils
import app.model.DriverDetails
import app.model.UserCredentials
import app.model.Vehicle
import app.ui.nearby.LoadDevicesTask
import app.util.DateTimeFormats
import app.vehicle.ui.ChargingVehicleModel
import app.vehicle.ui.DeviceItemModel
import app.vehicle.ui.VehiclesEmptyModel
import com.github.marlonlom.utilities.timeago.TimeAgo
import cz.drariren.wddriver.App
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.ui.driving.idleUntil
import cz.drariren.wddriver.ui.nearby_vehicles.controller.VehiclesListController
import devicelist.DeviceSummary
import devicelist.VehicleListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The nearby-vehicles list as the presenter builds it from storage and the controller shows it. */
@RunWith(RobolectricTestRunner::class)
class NearbyVehiclesTest {

    /**
     * The cast to the generated component gives access to its providers and create* factories; it
     * throws ClassCastException if App.component is of another type.
     */
    private val component = App.component as DaggerAppComponent

    /**
     * The presenter is built once per test instance with the component's own dependencies, so it
     * shares storage with the settingsDao and session store that the tests fill.
     */
    private val presenter = NearbyVehiclesPresenter(
        component.settingsDaoProvider.get(), component.createDatabaseRepository(), component.createDeviceTask(),
        component.debugSettingsRepositoryProvider.get(), component.recordStorageProvider.get(),
        component.cryptoManagerProvider.get(), component.createSyncTask(), component.appProvider.get(),
        component.clockProvider.get(), component.dataSourceProvider.get(), component.createSyncManager(),
    )

    // The last two advertisement bytes are the unit state; 0x0001 is "login open".
    private fun unit(address: String, serial: String, secondsAgo: Int, plate: String? = null, model: String? = null) = BleUnit(
        address = address, serialNumber = serial, rssi = -60, advertiseData = byteArrayOf(0, 1), carLicensePlate = plate, carModel = model,
        lastUpdated = AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE).minus(0, 0, 0, 0, 0, secondsAgo, 0, hirondelle.date4j.DateTime.DayOverflow.Spillover),
        isWdDriverServiceActive = true,
    )

    /**
     * Each call makes a new controller, so models from an earlier call never carry into the next
     * one.
     */
    private fun models(data: VehicleListData) = VehiclesListController().run {
        setData(presenter, data)
        // The main looper is idled so that any work setData queued there has run before the models
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        adapter.copyOfModels
    }

    @Test
    fun theUnitsInRangeThatStorageHoldsAreListed() {
        // Credentials, driver details and a just-validated token give the presenter a logged-in
        // session to load under.
        val sessionStore = component.deviceProvider.get()
        sessionStore.setUserCredentials(UserCredentials("1", "2", "driver", "token"))
        sessionStore.setDriverDetails(DriverDetails("3", "Jan", "Novak", "42"))
        component.createDatabaseRepository().updateTokenLastValidated()
        // runBlocking waits for both inserts on Dispatchers.IO, so the rows exist before loading
        // starts.
        runBlocking(Dispatchers.IO) {
            component.settingsDaoProvider.get().run {
                // This unit was seen 5 s ago, so it counts as in range; its plate and lowercase
                // model feed the card and vehicleName checks below.
                insert(unit("AA:00:00:00:00:01", "SN1", 5, "1AB 2345", "octavia"))
                // seen 100 s ago: still stored, but out of range for the list
                insert(unit("AA:00:00:00:00:02", "SN2", 100))
            }
        }

        // run() is called directly, and idleUntil waits for the list because the test cannot
        // assume defaultState is filled when run() returns.
        LoadDevicesTask(presenter).run()
        idleUntil { presenter.defaultState.vehiclesList.isNotEmpty() }

        val listed = presenter.defaultState.vehiclesList
        // Entries are labelled by BLE address, and single() also fails if this unit was listed
        // twice.
        val inRange = listed.single { it.label == "AA:00:00:00:00:01" }
        assertEquals("SN1", inRange.device?.serialNumber)
        // The stored model "octavia" comes back with its first letter capitalised.
        assertEquals("Octavia", inRange.device?.vehicleName)
        assertTrue(inRange.device!!.isLoginOpen)
        assertTrue(listed.none { it.device?.deviceId == "AA:00:00:00:00:02" })

        // apply sets the permission flag on the presenter's defaultState object itself, not on a
        // copy, before it is rendered.
        val cards = models(presenter.defaultState.apply { locationPermissionGranted = true })
        // Only device cards are kept, so a one-element plate list shows that exactly one unit got
        // a card.
        assertEquals(listOf("1AB 2345"), cards.filterIsInstance<DeviceItemModel>().map { it.licensePlateText })
    }

    @Test
    fun aUnitWhoseAdvertisementWasNotReadIsShownOnlyInDebugMode() {
        // The empty serial is what this test treats as an unread advertisement; the !! asserts
        // that createDeviceItem still builds an item for it.
        val unread = presenter.createDeviceItem(unit("AA:00:00:00:00:03", "", 1))!!
        // The positional DeviceSummary arguments are vehicle id, device id, device item and
        // vehicle item; here only the device is set.
        val data = VehicleListData(vehiclesList = listOf(DeviceSummary(null, unread.deviceId, unread, null)), locationPermissionGranted = true)

        // The same data is rendered twice, differing only in isDebugMode, so that flag alone
        // decides whether the card appears.
        assertTrue(models(data).none { it is DeviceItemModel })
        assertTrue(models(data.copy(isDebugMode = true)).any { it is DeviceItemModel })
    }

    @Test
    fun theDefaultVehicleOutOfRangeShowsItsConditionsAndNoVehiclesShowsTheEmptyState() {
        val vehicle = presenter.createVehicleItem(Vehicle(id = 9, identifier = "", serialNumber = "SN9", model = "enyaq", description = "Pool"))!!
        // a blank identifier falls back to the serial number; model and description make the subtitle
        assertEquals("SN9", vehicle.carName)
        // The model is capitalised and joined to the description with " • ", giving "Enyaq •
        // Pool".
        assertEquals("Enyaq • Pool", vehicle.carDesc)

        // A default vehicle with id 9 is set and no device is in range.
        val defaultOnly = VehicleListData(defaultVehicle = DeviceSummary(9, null, null, vehicle), locationPermissionGranted = true)
        val withDefault = models(defaultOnly)
        // singleOrNull gives null for zero or several cards, so this asserts that exactly one
        // charging card exists.
        assertNotNull(withDefault.filterIsInstance<ChargingVehicleModel>().singleOrNull())
        // on a Slovak phone the card's "updated x ago" is in the app's own Slovak messages
        val phoneLocale = Locale.getDefault()
        Locale.setDefault(Locale("sk"))
        try {
            // The models are rebuilt after the locale change, so the card's resources are taken
            // under Slovak.
            val slovak = models(defaultOnly)
            // Formatting the current time against itself yields the resources' message for the
            // shortest interval.
            assertEquals("práve teraz", TimeAgo.using(System.currentTimeMillis(), slovak.filterIsInstance<ChargingVehicleModel>().single().resources))
        } finally {
            Locale.setDefault(phoneLocale)
        }

        // With no vehicles and no default vehicle, the controller emits exactly one model: the
        // empty state.
        val empty = models(VehicleListData(locationPermissionGranted = true))
        assertTrue(empty.single() is VehiclesEmptyModel)
        // createDeviceItem accepts null and returns null rather than throwing.
        assertNull(presenter.createDeviceItem(null))
    }
}
