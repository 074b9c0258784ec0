package ble

/**
 * The name SettingsPresenter imports for storage.BleServiceLogStorage.
 */
typealias BleServiceLogStorage = storage.BleServiceLogStorage
