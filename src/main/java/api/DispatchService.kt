package api

import api.soap.DelIdGcmEnvelope
import api.soap.SetIdGcm2Envelope
import app.carcondition.request.CarConditionRequest
import app.carcondition.response.CarConditionResponse
import app.obravio.soap.ObraVioResponse
import app.soap.DriverResponse
import app.soap3.AssignmentResponse
import app.soap4.DelIdGcmResponse
import app.soap4.SetIdGcm2Response
import ble.config.soap.ConfigRequestEnvelope
import ble.config.soap2.ConfigResponseEnvelope
import company.CompanyResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import soap.tankrules.TankRulesResponse
import wd.soap.response.TripUpdateResponse

/**
 * Every call posts to the same endpoint. Requests differ only in the body envelope type they send
 * and the response type they expect.
 */
interface DispatchService {

    @POST("OblaTecServiceApp.php")
    suspend fun postTripRequest(@Body body: company.request.SoapEnvelope): Response<CompanyResponse>

    /**
     * Only methods with this header force a text/xml Content-Type. The others send whatever
     * Content-Type the configured converter assigns.
     */
    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlStatusUpdate(@Body body: drivers.SoapEnvelope): Response<DriverResponse>

    @POST("OblaTecServiceApp.php")
    suspend fun postFleetQuery(@Body body: soap.tankrules.request.SoapEnvelope): Response<TankRulesResponse>

    /**
     * The request and response types here are not SOAP envelopes, unlike most siblings, so they
     * rely on whichever converter handles those classes.
     */
    @POST("OblaTecServiceApp.php")
    suspend fun postVehicleQuery(@Body body: CarConditionRequest): Response<CarConditionResponse>

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlAssignment(@Body body: app.soap3.request.SoapEnvelope): Response<AssignmentResponse>

    @POST("OblaTecServiceApp.php")
    suspend fun postDriverQuery(@Body body: soapxml.SoapEnvelope): Response<ObraVioResponse>

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlTripUpdate(@Body body: wd.soap.SoapEnvelope): Response<TripUpdateResponse>

    @POST("OblaTecServiceApp.php")
    suspend fun postStatusQuery(@Body body: DelIdGcmEnvelope): Response<DelIdGcmResponse>

    @POST("OblaTecServiceApp.php")
    suspend fun postReportQuery(@Body body: SetIdGcm2Envelope): Response<SetIdGcm2Response>

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlMessage(@Body body: ConfigRequestEnvelope): Response<ConfigResponseEnvelope>
}
