/*
 * Keeps the locally stored tank rules in step with a SOAP fleet query and reports the outcome as a
 * Result. checkTankRulesUpToDate starts updateAllFromApi in the background. updateAllFromApi sends
 * two queries in a fixed order, serviceType 0 first and then serviceType 1. Each response goes
 * through mapTankRulesResponse, which turns it into TankRule objects and hands them to the
 * repository. The second query runs only if the first succeeds, and the update time is saved only
 * when both succeed. Sessions on the default vehicle skip all of this.
 */
package app.managers.wd

import draratia.isServerError
import draratia.isSuccessfulWithBody
import api.DispatchService
import app.driver.NetworkFailureResult
import app.driver.Result
import app.driver.ScopedRequestManager
import app.driver.SessionManager
import app.driver.SuccessResult
import app.driver.UnauthorizedResult
import app.measurement.AppUtils
import app.model.TankRule
import app.storage.TankRuleRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import soap.tankrules.TankRulesResponse
import oblatec.soap.tankrules.SoapBody
import oblatec.soap.tankrules.SoapEnvelope
import oblatec.soap.tankrules.TankRulesRequest

class TankRulesManager @Inject constructor(
    internal val wdApiService : DispatchService,
    private val sessionManager : SessionManager,
    private val tankRulesStorage: TankRuleRepository) : ScopedRequestManager() {

    fun checkTankRulesUpToDate() {
        // The launch uses a fresh IO scope that is not tied to the caller, so the caller does not
        // wait and the returned Result is dropped.
        if(sessionManager.isDefaultVehicle) return
        CoroutineScope(Dispatchers.IO).launch { updateAllFromApi() }
    }

    suspend fun updateAllFromApi(): Result {
        // The default vehicle counts as success, so callers see no failure when nothing is
        // fetched.
        if(sessionManager.isDefaultVehicle) return SuccessResult()
        val rules = withContext(Dispatchers.IO) {
            try {
                val res = wdApiService.postFleetQuery(buildTokenRequest(false))
                mapTankRulesResponse(false, res)
            } catch (err: Throwable) {
                // Any exception, including the one from missing credentials in buildTokenRequest,
                // becomes a Result through toErrorResult instead of propagating.
                toErrorResult(err, "Error getting tank rules")
            }
        }
        // The queries are chained: if the first fails, the second is never sent, nothing further
        // is stored and no update time is saved.
        return if(rules.isSuccess) {
            val charges = withContext(Dispatchers.IO) {
                try {
                    val res = wdApiService.postFleetQuery(buildTokenRequest(true))
                    mapTankRulesResponse(true, res)
                } catch (err: Throwable) {
                    toErrorResult(err, "Error getting charging rules")
                }
            }
            if(charges.isSuccess) {
                // The update time is recorded only when both queries succeeded.
                val tNow = AppUtils.nowInZoneOrDefault()
                sessionManager.userSessionStorage.saveTankRulesUpdate(tNow)
                SuccessResult()
            } else {
                NetworkFailureResult()
            }
        } else {
            NetworkFailureResult()
        }
    }

    /**
     * isFuel true sends serviceType 1 and false sends 0. Stored credentials must exist, or the
     * non-null assertion throws.
     */
    internal fun buildTokenRequest(isFuel : Boolean): SoapEnvelope {
        val userCrd = sessionManager.userSessionStorage.userCredentials!!
        return SoapEnvelope(
            SoapBody(
                TankRulesRequest("token", "token",
                    userCrd.token, serviceType = if (isFuel) 1 else 0
                )
            )
        )
    }

    internal suspend fun mapTankRulesResponse(isFuelRule: Boolean, response: Response<TankRulesResponse>): Result {
        return if(isSuccessfulWithBody(response)) {
            // A successful response also marks the session token as recently validated.
            sessionManager.updateTokenLastValidated()
            val rules = response.body()!!.body.tankRulesResponse.response.map { chg -> TankRule().apply {
                id = chg.idRule.toLong()
                name = chg.name
                state = chg.state
                latitude = chg.easting
                longitude = chg.northing
                note = chg.note
                status = chg.status
                statusDesc = chg.statusText
                validFrom = chg.validFrom
                // Fuel responses are stored with type 2 and others with type 1, so
                // updateAllFromApi stores type 1 from its first query and type 2 from its second.
                type = if (isFuelRule) 2 else 1
                street = chg.street
                zipCode = chg.zip
                city = chg.city
            }}
            tankRulesStorage.replaceAll(rules)
            SuccessResult()
        } else if(isServerError(response)) {
            sessionManager.logout()
            UnauthorizedResult()
        } else {
            NetworkFailureResult()
        }
    }
}
