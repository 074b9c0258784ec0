package app.driver

/**
 * Same adapter shape as GetBleConfigRequest, but for the login call.
 */
class ProceedLoginRequest(private val service: DefaultVehicleManager) : Function3<String, String, String, Result<ProceedLoginModelResponse>> {
    override fun invoke(companyId: String, userId: String, driverId: String) = service.api.proceedLogin(companyId, userId, driverId)
}
