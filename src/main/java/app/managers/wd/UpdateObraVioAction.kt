/*
 * Performs one ObraVio request through GetObraVioManager: inside manager.run it uses the manager's
 * session and service to post an envelope carrying the session token on the IO dispatcher, hands
 * the response to the manager's handleResult, and converts any throwable with toErrorResult.
 */
package app.managers.wd

import app.driver.Result
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import soapxml.ObraVioRequest
import soapxml.SoapBody
import soapxml.SoapEnvelope

/**
 * Downloads list of fuel cards
 */
class UpdateObraVioAction(
    private val manager: GetObraVioManager
)  {

    suspend operator fun invoke() : Result = manager.run {
        withContext(Dispatchers.IO) {
            try {
                val userSession = sessionManager.getValidSession()!!

                // Get fuel cards from web
                val obraVioRequest = ObraVioRequest(
                    kodf = "token",
                    username = "token",
                    pass = userSession.token
                )
                val obraVioEnvelope =
                    SoapEnvelope(SoapBody(obraVioRequest))
                val obraVioResponse = wdApiService.postDriverQuery(obraVioEnvelope)

                // Handle response
                handleResult(obraVioResponse)

            } catch (t: Throwable) {
                toErrorResult(t, "Error getting fuel cards")
            }
        }
    }

}
