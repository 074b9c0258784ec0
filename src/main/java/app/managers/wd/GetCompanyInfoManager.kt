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
import company.CompanyInfoResponse
import cz.drariren.wddriver.model.CompanyInfo
import hg.a0_2
import kotlinx.coroutines.withContext
import pf.k0_2
import soap.GetCompanyRequest
import soap.SoapBody
import soapxml.SoapEnvelope
import javax.inject.Inject

class GetCompanyInfoManager @Inject constructor(
    val wdApiService: DispatchService,
    val sessionManager: SessionManager
) : ScopedRequestManager() {

    private suspend fun processResponse(companyInfoResponse: a0_2<CompanyInfoResponse>) : Result =
        if (companyInfoResponse.isSuccessfulWithBody()) {
            sessionManager.setUserSession()

            val result =
                companyInfoResponse.b!!.data.result.companyInfo?.let {
                    CompanyInfo(
                        code = it.companyCode,
                        name = it.name,
                        currency = it.currency,
                        language = it.lang
                    )
                }
            sessionManager.userSessionStorage.setCompanyInfo(result)
            SuccessResult()
        }
        else if (companyInfoResponse.isServerError()) {
            // A server error logs the user out rather than keeping the old session.
            sessionManager.logout()
            UnauthorizedResult()
        }
        else
            NetworkFailureResult()


    suspend fun updateCompanyInfo() = withContext(k0_2.b) {
        try {
            // Check user session
            val userSession = sessionManager.getValidSession()!!

            // Get company info from web
            val getCompanyInfoRequest = GetCompanyRequest(
                companyId = "token",
                userId = "token",
                token = userSession.token
            )
            val getCompanyInfoEnvelope = SoapEnvelope(SoapBody(getCompanyInfoRequest))
            val getCompanyInfoResponse = wdApiService.postTripRequest(getCompanyInfoEnvelope)

            processResponse(getCompanyInfoResponse)

        } catch (t: Throwable) {
            // Any failure is converted to an error result, including a missing session from
            // getValidSession()!!.
            toErrorResult(t, "Error getting company info")
        }
    }

}
