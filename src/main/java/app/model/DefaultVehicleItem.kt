/*
 * Links a company, user and driver to a serial number, last vehicle, last purpose id or custom
 * purpose and custom purpose list; null means none stored.
 */
package app.model

import cz.drariren.wddriver.model.BleUnit

data class DefaultVehicleItem(
    var companyId: String = "",
    var userId: String = "",
    var driverId: String = "",
    var serialNo: String? = null,
    var lastUsedVehicle: BleUnit? = null,
    var lastPurposeId: Int? = null,
    var lastUsedCustomPurpose: String? = null,
    var customPurposes: List<String>? = null
) {
    companion object {}
}
