/*
 * Downloads the company record for the logged-in user and keeps it in the session storage.
 * updateCompanyInfo builds a request with the session token on the IO dispatcher, posts it, and
 * lets processResponse map the reply: a successful body becomes a stored CompanyInfo, a server
 * error logs the user out, and anything else is a network failure.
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
import company.CompanyResponse
import cz.drariren.wddriver.model.CompanyInfo
import retrofit2.Response
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import soap.GetCompanyRequest
import soap.SoapBody
import company.request.SoapEnvelope
import javax.inject.Inject

class GetCompanyInfoManager @Inject constructor(
    val wdApiService: DispatchService,
    val sessionManager: SessionManager
) : ScopedRequestManager() {

    private suspend fun processResponse(companyInfoResponse: Response<CompanyResponse>) : Result =
        if (companyInfoResponse.isSuccessfulWithBody()) {
            sessionManager.updateTokenLastValidated()

            val result =
                companyInfoResponse.body()!!.body.companyInfoResponse.response.let {
                    CompanyInfo(
                        companyId = it.kodf,
                        companyName = it.name,
                        currency = it.currency,
                        locale = it.lg
                    )
                }
            // Written only on success, so a failed call leaves the previously stored company info
            // in place.
            sessionManager.userSessionStorage.setCompanyInfo(result)
            SuccessResult()
        }
        else if (companyInfoResponse.isServerError()) {
            // Server-error statuses are handled as an ended session, so the user is logged out
            // before UnauthorizedResult is returned.
            sessionManager.logout()
            UnauthorizedResult()
        }
        else
            NetworkFailureResult()


    suspend fun updateCompanyInfo() = withContext(Dispatchers.IO) {
        try {
            // Check user session
            val userSession = sessionManager.getValidSession()!!

            // Get company info from web
            val getCompanyInfoRequest = GetCompanyRequest(
                kodf = "token",
                username = "token",
                pass = userSession.token
            )
            val getCompanyInfoEnvelope = SoapEnvelope(SoapBody(getCompanyInfoRequest))
            val getCompanyInfoResponse = wdApiService.postTripRequest(getCompanyInfoEnvelope)

            processResponse(getCompanyInfoResponse)

        } catch (t: Throwable) {
            toErrorResult(t, "Error getting company info")
        }
    }

}
