/*
 * Tells Dagger, through abstract @Binds methods that its generated code implements, which class to
 * inject whenever a LoginApi, BluetoothLeService or DispatchService is requested.
 */
package app.di3

import api.DispatchService
import api.DispatchServiceImpl
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import dagger.Binds
import dagger.Module
import login.LoginApi
import login.LoginApiClient

@Module
abstract class BindingModule {

    @Binds
    internal abstract fun bindDataSource(client: LoginApiClient): LoginApi

    @Binds
    internal abstract fun bindBluetoothLeService(service: BluetoothLeService): BluetoothLeService

    @Binds
    internal abstract fun bindVehicleRepository(impl: DispatchServiceImpl): DispatchService
}
