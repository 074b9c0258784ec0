/*
 * Declares a Retrofit interface in which every method POSTs a SOAP envelope object to the same PHP
 * endpoint and returns Retrofit's Response wrapper around a typed reply, so callers can check the
 * HTTP status before reading the body. Each method is a suspend function and must be called from a
 * coroutine. The envelope class passed in and the response type declared together decide how the
 * converter on the Retrofit instance serializes the request and parses the reply.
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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import soap.tankrules.TankRulesResponse
import app.soap2.VehiclesEnvelope

/**
 * Every method targets one relative path, so the server tells calls apart by the envelope content
 * alone, not by URL.
 */
interface DispatchService {

    @POST("OblaTecServiceApp.php")
    suspend fun postTripRequest(@Body body: company.request.SoapEnvelope): Response<CompanyResponse>

    /**
     * An explicit text/xml Content-Type overrides the media type the converter would give; only
     * this method and three others set it, while the rest send whatever type the converter
     * supplies.
     */
    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlStatusUpdate(@Body body: drivers.SoapEnvelope): Response<DriverResponse>

    @POST("OblaTecServiceApp.php")
    suspend fun postFleetQuery(@Body body: oblatec.soap.tankrules.SoapEnvelope): Response<TankRulesResponse>

    @POST("OblaTecServiceApp.php")
    suspend fun postVehicleQuery(@Body body: CarConditionRequestEnvelope): Response<CarConditionResponse>

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlAssignment(@Body body: app.soap2.SoapEnvelope): Response<AssignmentResponse>

    @POST("OblaTecServiceApp.php")
    suspend fun postDriverQuery(@Body body: soapxml.SoapEnvelope): Response<ObraVioEnvelope>

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlTripUpdate(@Body body: app.wd.soap.SoapEnvelope): Response<VehiclesEnvelope>

    /**
     * The method names here do not follow the envelope types they carry, so choose the method by
     * its parameter and response types.
     */
    @POST("OblaTecServiceApp.php")
    suspend fun postStatusQuery(@Body body: DelIdGcmEnvelope): Response<DelIdGcmResponseEnvelope>

    @POST("OblaTecServiceApp.php")
    suspend fun postReportQuery(@Body body: SetIdGcm2Envelope): Response<SetIdGcm2ResponseEnvelope>

    @Headers("Content-Type: text/xml")
    @POST("OblaTecServiceApp.php")
    suspend fun postXmlMessage(@Body body: GetBleConfigEnvelope): Response<ConfigResponseEnvelope>
}
