/*
 * Declares six debug options, each as a pair of same-named methods: the no-argument one reads the
 * value and the one-argument one stores it.
 */
package cz.drariren.wddriver.preferences.debug_settings

interface DebugSettingsPref {
    fun apiEndpoint(): String?
    fun apiEndpoint(value: String?)

    fun loggingEnabled(): Boolean
    fun loggingEnabled(value: Boolean)

    fun testMode(): Boolean
    fun testMode(value: Boolean)

    fun showAllBleUnits(): Boolean
    fun showAllBleUnits(value: Boolean)

    fun debugMode(): Boolean
    fun debugMode(value: Boolean)

    fun lowLatencyEnabled(): Boolean
    fun lowLatencyEnabled(value: Boolean)
}
