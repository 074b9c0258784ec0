package wc

import storage.BleServiceLogStorage

/**
 * The BLE service log under the name DaggerAppComponent provides it by; BleServiceLogStorage holds
 * the members.
 */
interface RecordStorage : BleServiceLogStorage
