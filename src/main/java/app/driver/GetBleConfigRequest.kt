package app.driver

/**
 * Adapts the API call to a three-string function: company, user and driver ids.
 */
class GetBleConfigRequest(private val service: DefaultVehicleManager) : Function3<String, String, String, Result<GetBleConfigResponse>> {
    override fun invoke(companyId: String, userId: String, driverId: String) = service.api.getBleConfig(companyId, userId, driverId)
}
