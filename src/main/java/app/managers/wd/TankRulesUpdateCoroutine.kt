package app.managers.wd

import app.driver.Result

/**
 * Catches every Throwable, so any failure becomes an error Result instead of propagating.
 */
suspend fun GetTankRulesManager.updateTankRulesFromApi(): Result = try {
    val response = wdApiService.postFleetQuery(buildTokenRequest(forceNewSession = false))
    mapTankRulesResponse(isTextRules = false, response = response)
} catch (exception: Throwable) {
    exception.toErrorResult(logMessage = "Error getting tank rules")
}
