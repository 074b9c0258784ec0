/*
 * Dagger singleton component built from six modules; its methods inject dependencies into the
 * application, the Bluetooth LE service and the nearby-vehicles fragment.
 */
package app.di

import app.di3.BindingModule
import app.di2.AppModule as CoreModule
import app.database.DatabaseModule
import app.inject.PrefsModule
import vc.StorageModule
import cz.drariren.wddriver.App
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesFragment
import dagger.Component
import javax.inject.Singleton

/**
 * Main application dependency provider.
 *
 */
@Singleton
@Component(
    modules = [
        AppModule::class, DatabaseModule::class, StorageModule::class,
        PrefsModule::class, BindingModule::class, CoreModule::class
    ]
)
interface AppComponent {
    fun injectApp(app: App)

    fun injectBluetoothLeService(service: BluetoothLeService)

    fun inject(fragment: NearbyVehiclesFragment)
}
