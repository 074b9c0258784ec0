/*
 * Maps a BleUnit to a nullable string computed from its long name.
 */
package app.driver

import cz.drariren.wddriver.model.BleUnit

internal object UnitLongNameSelector : (BleUnit)->String? {
    override fun invoke(unit: BleUnit): String? {
        return of.t_2.e(unit.longName)
    }
}
