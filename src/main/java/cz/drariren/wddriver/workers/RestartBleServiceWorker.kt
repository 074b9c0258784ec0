/*
 * Makes sure the Bluetooth LE service is running, then clears the loading flag on every BLE
 * device. doWork takes the App and the device manager from App.component and calls
 * BluetoothLeService.ensureRunning. It then launches the reset in the device manager's own
 * coroutine scope.
 */
package cz.drariren.wddriver.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.driver.BleDeviceManager
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import javax.inject.Inject

/**
 * Ensures the BLE service wasn't terminated.
 */
class RestartBleServiceWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var app: App

    @Inject
    lateinit var devicesManager: BleDeviceManager

    override suspend fun doWork(): Result {

        val component = App.component as DaggerAppComponent
        app = component.appProvider.get()
        devicesManager = component.createSessionRepository()

        BluetoothLeService.ensureRunning(app)

        if (Timber.treeCount() > 0) {
            Timber.d("LOADING = false (all)")
        }
        // The reset runs asynchronously on Dispatchers.Default. The worker reports success without
        // waiting for it or seeing its errors.
        devicesManager.launch(Dispatchers.Default) {
            devicesManager.setAllDevicesLoading(false)
        }

        return Result.success()
    }
}
