/*
 * Backs the default-vehicle screen. It exposes the stored vehicles as LiveData from the local DAO
 * and the current search query as MutableLiveData, and it maps Vehicle models to list items.
 * setSearchQuery cleans the text that the activity observes. onVehicleClick records the chosen
 * vehicle on a background coroutine and closes the view straight away.
 */
package cz.drariren.wddriver.ui.settings.default_vehicle

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.di.providers.CloseActivityBus
import cz.drariren.wddriver.ui.BaseActivityPresenter
import app.defaultvehicle.SearchResultsCallback
import app.defaultvehicle.VehicleClickContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.driver.DefaultVehicleManager
import app.driver.ScopedPresenter
import app.model.Vehicle
import app.carcondition.local.CarConditionLocalDao
import app.util.removeDiacritics
import app.vehiclelist.VehicleItem
import javax.inject.Inject

class DefaultVehiclePresenter @Inject constructor(
        val defaultVehicleManager: DefaultVehicleManager,
        val context: Context,
        vehiclesStorage: CarConditionLocalDao,
        closeActivityBus: CloseActivityBus
) : BaseActivityPresenter<SearchResultsCallback>(closeActivityBus) {
    /**
     * observeAll is called once, at construction, so every observer shares this one LiveData.
     */
    val vehicles: LiveData<List<Vehicle>> = vehiclesStorage.observeAll()
    
    /**
     * The query starts at null, which the activity treats as no filter.
     */
    val searchQuery = MutableLiveData<String?>(null)
    
    fun toVehicleItem(vehicle: Vehicle): VehicleItem {
        return vehicle.run {
            VehicleItem(
                id = id,
                serialNumber = serialNumber,
                identifier = identifier,
                // The first non-blank of description and model
                vehicleName = listOf(description, model)
                    .mapNotNull { it.takeIf { name -> name.isNotBlank() } }
                    .firstOrNull()
            )
        }
    }
    
    fun onVehicleClick(vehicleId: String) {
        // The save and the continuation run on a fresh IO coroutine, while close() below runs at
        // once, so the view can close before the id is stored.
        CoroutineScope(Dispatchers.IO).launch {
            defaultVehicleManager.id = vehicleId
            // Stored as the serial number in the driver's saved profile (the not-chosen row clears
            // it), then the vehicle's pushes are subscribed and its conditions fetched.
            VehicleClickContinuation(this@DefaultVehiclePresenter, vehicleId).run()
        }
        view?.close()
    }
    
    /**
     * Sets the optional [query] to filter the vehicle list with.
     */
    fun setSearchQuery(query: String?) {
        // Whitespace-only input trims to an empty string, and null stays null; in both cases the
        // activity shows every vehicle.
        searchQuery.value = query?.trim()?.removeDiacritics()
    }
    
    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()
}
