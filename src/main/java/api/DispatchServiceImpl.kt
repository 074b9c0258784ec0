/*
 * Provides DispatchService through an injectable class that forwards each call unchanged to a
 * proxy Retrofit generates from the interface. The proxy is built once, in the constructor, from
 * the Retrofit instance held by RetrofitHolder, so base URL, converters and client settings all
 * come from there. Retrofit reads the annotations from the DispatchService interface when it
 * creates that proxy, so the annotations repeated on the overrides here do not change the requests
 * sent. Results, HTTP errors and exceptions from the proxy reach the caller untouched.
 */
package api

import api.soap.DelIdGcmEnvelope
import api.soap.SetIdGcm2Envelope
import app.carcondition.request.CarConditionRequestEnvelope
import app.carcondition.response.CarConditionResponse
import app.obravio.soap.ObraVioEnvelope
import app.soap.DriverResponse
import app.soap3.AssignmentResponse
import api.soap.response.DelIdGcmResponseEnvelope
import api.soap.response.SetIdGcm2ResponseEnvelope
import ble.config.soap.GetBleConfigEnvelope
import ble.config.soap2.ConfigResponseEnvelope
import company.CompanyResponse
import network.RetrofitHolder
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import soap.tankrules.TankRulesResponse
import app.soap2.VehiclesEnvelope
import javax.inject.Inject

class DispatchServiceImpl @Inject constructor(client: RetrofitHolder) : DispatchService {
    /**
     * Retrofit-generated implementation of the same interface, which does the real HTTP work for
     * every override below.
     */
    private val delegate: DispatchService

    init {
        // Creating the proxy reads the interface annotations, so a badly annotated method fails
        // here, when the object is built, rather than at call time.
        delegate = client.retrofit.create(DispatchService::class.java)
    }

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    override suspend fun postXmlMessage(@Body body: GetBleConfigEnvelope): Response<ConfigResponseEnvelope> {
        // Plain delegation: to change how a request is built, edit DispatchService, because the
        // annotations on this override are not consulted.
        return delegate.postXmlMessage(body)
    }

    @POST("OblaTecServiceApp.php")
    override suspend fun postTripRequest(@Body body: company.request.SoapEnvelope): Response<CompanyResponse> {
        return delegate.postTripRequest(body)
    }

    @POST("OblaTecServiceApp.php")
    override suspend fun postStatusQuery(@Body body: DelIdGcmEnvelope): Response<DelIdGcmResponseEnvelope> {
        return delegate.postStatusQuery(body)
    }

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    override suspend fun postXmlTripUpdate(@Body body: app.wd.soap.SoapEnvelope): Response<VehiclesEnvelope> {
        return delegate.postXmlTripUpdate(body)
    }

    @POST("OblaTecServiceApp.php")
    override suspend fun postReportQuery(@Body body: SetIdGcm2Envelope): Response<SetIdGcm2ResponseEnvelope> {
        return delegate.postReportQuery(body)
    }

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    override suspend fun postXmlAssignment(@Body body: app.soap2.SoapEnvelope): Response<AssignmentResponse> {
        return delegate.postXmlAssignment(body)
    }

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    override suspend fun postXmlStatusUpdate(@Body body: drivers.SoapEnvelope): Response<DriverResponse> {
        return delegate.postXmlStatusUpdate(body)
    }

    @POST("OblaTecServiceApp.php")
    override suspend fun postVehicleQuery(@Body body: CarConditionRequestEnvelope): Response<CarConditionResponse> {
        return delegate.postVehicleQuery(body)
    }

    @POST("OblaTecServiceApp.php")
    override suspend fun postDriverQuery(@Body body: soapxml.SoapEnvelope): Response<ObraVioEnvelope> {
        return delegate.postDriverQuery(body)
    }

    @POST("OblaTecServiceApp.php")
    override suspend fun postFleetQuery(@Body body: oblatec.soap.tankrules.SoapEnvelope): Response<TankRulesResponse> {
        return delegate.postFleetQuery(body)
    }
}
