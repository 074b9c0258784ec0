package app.bletest

import hirondelle.date4j.DateTime

/**
 * Statistics of one BLE stress test: the repeat count and start time it was begun with, and the
 * commands sent, written, answered and failed since.
 */
data class BleTestStats(val repeatCount: Int, val startTime: DateTime) {
    var sent: Int = 0
    var writes: Int = 0
    var succeeded: Int = 0
    var failed: Int = 0
}
