/*
 * Sends a SOAP driver-list request for one personal number, with the session token as the pass,
 * and routes the outcome. A body-bearing success goes to updateJourneyPurposes. Other responses
 * notify the data listener on the main dispatcher, and anything thrown goes to processError.
 */
package app.driver

import draratia.isServerError
import draratia.isSuccessfulWithBody
import drivers.DriversListBody
import drivers.DriversListRequest
import drivers.SoapEnvelope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun GetDriverInfoManager. fetchDriverInfoForPersonalNumber(personalNumber: String) {
    try {

        val startTime = System.currentTimeMillis()
        // A null session makes the !! throw, and the catch below hands that to processError.
        val session = sessionManager.getValidSession()!!
        val paramToSend = session.token

        val request = DriversListRequest(
            kodf = "token",
            username = "token",
            pass = paramToSend,
            oskod = personalNumber,
        )

        val envelope = SoapEnvelope(body = DriversListBody(request))

        val response = wdApiService.postXmlStatusUpdate(envelope)

        // a response faster than one second is followed by a one-second pause
        val duration = System.currentTimeMillis() - startTime
        // A 300 ms reply still waits the full 1000 ms afterwards, so it finishes after about 1300
        // ms.
        if (duration < 1000) {
            delay(1000)
        }

        when {
            isSuccessfulWithBody(response) -> {

                val data = response.body()!!
                updateJourneyPurposes(data)


            }

            isServerError(response) -> {
                // Listener callbacks run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    data?.onReset()
                }
            }

            else -> {
                withContext(Dispatchers.Main) {
                    data?.onDataError(null)
                }
            }
        }

    } catch (e: Throwable) {
        processError(e)
    }
}
