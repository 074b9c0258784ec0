/*
 * Holds one device row: fixed identifiers and names, mutable signal, login and loading flags, and
 * an onClick callback.
 */
package devicelist

data class DeviceListItem(
	val deviceId: String,
	val licensePlate: String,
	val vehicleName: String?,
	val vehicleNickname: String?,
	var signalStrength: Int,
	var driverAvailable: Boolean,
	var isLoggedIn: Boolean,
	var isDriver: Boolean,
	var isLoading: Boolean,
	var advertisementDecryptedSuccessfully: Boolean,
	var isLoginOpen: Boolean,
	val onClick: (String, ItemAction) -> Unit,
	var isWdDriverServiceActive: Boolean,
	var serialNumber: String?
) {
	/**
	 * Sealed, so a when over these four actions needs no else branch.
	 */
	sealed class ItemAction {
		object Login : ItemAction()
		object Logout : ItemAction()
		object OpenLogin : ItemAction()
		object CloseLogin : ItemAction()
	}
}
