package app.bletest

import hirondelle.date4j.DateTime

/**
 * Counts of a BLE stress test: commands sent, answered and failed since [startTime].
 */
class BleTestStats(val repeatCount: Int, val startTime: DateTime) {
    var sent = 0
    var succeeded = 0
    var failed = 0
}
