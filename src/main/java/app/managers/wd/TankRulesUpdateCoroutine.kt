/*
 * Fetches tank rules with a non-fuel token query, mapping the response or any thrown error to a
 * Result.
 */
package app.managers.wd

import app.driver.Result

suspend fun TankRulesManager.updateTankRulesFromApi(): Result = try {
    val response = wdApiService.postFleetQuery(buildTokenRequest(isFuel = false))
    mapTankRulesResponse(isFuelRule = false, response = response)
} catch (exception: Throwable) {
    toErrorResult(exception, "Error getting tank rules")
}
