/*
 * Supplies the data behind the trip purpose list: LiveData of predefined LocalizedText purposes
 * and of custom purposes, the normalized search query, and the Bluetooth LE service reference set
 * by serviceConnection. fetchPurposes filters both lists by the query on Dispatchers.Default. It
 * keeps custom purposes first in their given order and sorts the predefined ones with comparator.
 */
package cz.drariren.wddriver.ui.driving.trip_purposes

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.di.providers.CloseActivityBus
import app.data.purpose.VehicleDataSource
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.BaseActivityPresenter
import dao.ItemDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listitems.TripPurposeListItem
import app.model.CustomJourneyPurpose
import app.model.LocalizedText
import pd.TripPurposesListView
import app.driver.ScopedPresenter
import app.measurement.toEpochMillis
import app.util.removeDiacritics
import javax.inject.Inject

class TripPurposesPresenter @Inject constructor(
    val context: Context,
    journeyPurposesStorage: ItemDao,
    customJourneyPurposesStorage: VehicleDataSource,
    closeActivityBus: CloseActivityBus
) : BaseActivityPresenter<TripPurposesListView>(closeActivityBus) {

    /**
     * Null means no filter; onSearchQueryChanged stores trimmed, diacritic-free text here.
     */
    var searchQuery = MutableLiveData<String?>(null)

    var bluetoothService: BluetoothLeService? = null

    val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as BluetoothLeService.LocalBinder
            bluetoothService = binder.service

            // Update on service start
            bluetoothService?.onServiceRestart()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            bluetoothService = null
        }
    }

    var customPurposes: LiveData<List<CustomJourneyPurpose>> = customJourneyPurposesStorage.observeVehicles(5)
    var journeyPurposes: LiveData<List<LocalizedText>> = journeyPurposesStorage.observeAll()

    // Most recently updated first, then by descending order, then alphabetically
    val comparator: Comparator<LocalizedText> = compareBy(
        { -(it.updatedAt?.toEpochMillis() ?: 0L) },
        { -it.order },
        { it.localize() }
    )

    /**
     * The list item's flag is true only for a positive order; zero or a negative order gives
     * false.
     */
    fun LocalizedText.toItem() =
        TripPurposeListItem(id, localize(), order > 0)

    /**
     * A null query matches every entry, and so does an empty one, since every string contains the
     * empty string.
     */
    suspend fun fetchPurposes(
        purposes: List<LocalizedText>?,
        customPurposes: List<CustomJourneyPurpose>?,
        query: String?
    ): List<TripPurposeListItem> = withContext(Dispatchers.Default) {
        // The query is already trimmed and stripped of diacritics
        fun matches(text: String) =
            query == null || text.removeDiacritics().contains(query, ignoreCase = true)

        // Custom entries get a null id, which the activity checks to return their text instead of
        // an id.
        val customItems = customPurposes.orEmpty()
            .filter { matches(it.text) }
            .map { TripPurposeListItem(null, it.text, false) }
        // Sorting by negated epoch millis puts newer first: updatedAt values of 2000 and 1000 give
        // keys -2000 and -1000. A null updatedAt counts as 0 and so sorts after any positive time.
        // Ties go to the higher order, then to the localized text.
        val predefinedItems = purposes.orEmpty()
            .filter { matches(it.localize()) }
            .sortedWith(comparator)
            .map { it.toItem() }
        customItems + predefinedItems
    }

    fun onSearchQueryChanged(query: String?) {
        // For example "  taxi " is stored as "taxi"; a null query stays null and clears the
        // filter.
        searchQuery.value = query?.trim()?.removeDiacritics()
    }

    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        return emptyList()
    }

}
