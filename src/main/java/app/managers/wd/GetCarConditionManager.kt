/*
 * Fetches charging and fuel state for a list of cars from the dispatch service and writes it to
 * the local vehicle table. getCarConditions runs on the IO dispatcher, builds a request carrying
 * the session token and the joined car ids, and passes the HTTP response to processResponse. That
 * method maps each returned item onto Vehicle.Conditions inside one Room transaction, or turns a
 * server error into a logout and UnauthorizedResult; any other non-success becomes
 * NetworkFailureResult, and thrown exceptions become toErrorResult.
 */
package app.managers.wd

import draratia.isServerError
import draratia.isSuccessfulWithBody
import androidx.room.withTransaction
import api.DispatchService
import app.carcondition.local.CarConditionLocalDao
import app.carcondition.request.CarConditionRequestBody
import app.carcondition.request.CarConditionRequestEnvelope
import app.carcondition.request.GetCarConditionRequest
import app.carcondition.response.CarConditionItem
import app.carcondition.response.CarConditionResponse
import app.driver.NetworkFailureResult
import app.driver.Result
import app.driver.ScopedRequestManager
import app.driver.SessionManager
import app.driver.SuccessResult
import app.driver.UnauthorizedResult
import app.measurement.AppUtils
import app.model.Vehicle
import cz.drariren.wddriver.database.WDDriverDatabase
import retrofit2.Response
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class GetCarConditionManager @Inject constructor(
    val wdApiService: DispatchService,
    val sessionManager: SessionManager,
    val vehiclesStorage: CarConditionLocalDao,
    val database: WDDriverDatabase
) : ScopedRequestManager() {

    private suspend fun processResponse(carConditionsResponse: Response<CarConditionResponse>) : Result =
        if (carConditionsResponse.isSuccessfulWithBody()) {
            sessionManager.updateTokenLastValidated()

            // isSuccessfulWithBody was checked above, so body() is expected to be non-null here.
            val itemsList: List<CarConditionItem> = carConditionsResponse.body()!!.body.carConditionResponse.response

            // Captured once before the transaction and assigned last to conditionsUpdatedAt,
            // replacing the earlier assignment, so every car in one response gets the same
            // timestamp.
            val now = AppUtils.getNowInUtc()
            // Update db with car conditions info
            database.withTransaction {
                itemsList.forEach {
                    vehiclesStorage.update(it.idcar, Vehicle.Conditions().apply {
                        // The service sends these flags as integers: 1 maps to true, and any other
                        // value, such as 0 or 2, maps to false.
                        isChargerConnected = it.isChargerConnected == 1
                        isChargingInProgress = it.isChargingInProgress == 1
                        conditionsUpdatedAt = AppUtils.getNowInUtc()
                        // A null or blank dateStatus leaves the status time null instead of
                        // attempting a parse.
                        conditionsStatusDateTime = if (it.dateStatus.isNullOrBlank()) null
                            else it.dateStatus?.let { dateStatus -> AppUtils.parseIsoDateTime(dateStatus)}
                        currentFuelLitres = it.fuelLitre
                        currentFuelPercentage = it.fuelPercentage
                        currentBatteryCapacityKwh = it.stateOfChargeKwh
                        currentBatteryPercentage = it.stateOfChargePercentage
                        timeToCharge80 = it.timeTo80Charge
                        timeToChargeFull = it.timeToFullCharge
                        estimatedRangeKmFuel = it.estimatedRangeKmFuel
                        estimatedRangeKmBattery = it.estimatedRangeKmBattery
                        fuelMaxCapacity = it.fuelMaxCapacityLitre?.toFloat()
                        batteryMaxCapacity = it.batteryMaxCapacityKwh
                        conditionsUpdatedAt = now
                    })
                }
                if (Timber.treeCount() > 0) Timber.d("Vehicle conditions updated")

            }
            SuccessResult()
        }
        else if (carConditionsResponse.isServerError()) {
            // A server-error status is handled as an invalid session: the user is logged out and
            // UnauthorizedResult is returned.
            sessionManager.logout()
            UnauthorizedResult()
        }
        else
            NetworkFailureResult()


    suspend fun getCarConditions(carIds: List<Int>): Result = withContext(Dispatchers.IO) {
        // An empty list returns success without any network call.
        if (carIds.isEmpty()) return@withContext SuccessResult()
        try {
            val userSession = sessionManager.getValidSession()!!

            // Get car conditions from web
            val getCarConditionRequest = GetCarConditionRequest(
                kodf = "token",
                username = "token",
                pass = userSession.token,
                carIdList = carIds.joinToString(",")
            )
            // The car ids travel as one comma-separated string, so [12, 7] becomes "12,7".
            val carConditionsEnvelope = CarConditionRequestEnvelope(CarConditionRequestBody(getCarConditionRequest))
            val carConditionsResponse = wdApiService.postVehicleQuery(carConditionsEnvelope)

            // Handle response
            processResponse(carConditionsResponse)

        } catch (t: Throwable) {
            // Any throwable from the session check, the network call or the transaction ends up
            // here.
            toErrorResult(t, "Error getting company info")
        }
    }
}
