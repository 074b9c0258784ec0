package api

import api.mapper.CardMapper
import api.mapper.VehicleMappers
import api.soap.BookPurposesInfoRequest
import api.soap.DelIdGcmBody
import api.soap.DelIdGcmEnvelope
import api.soap.SetIdGcm2Body
import api.soap.SetIdGcm2Envelope
import api.soap.SetIdGcm2Request
import app.api.endpoints.ProdCodeEndpoint
import app.carcondition.request.CarConditionRequestBody
import app.carcondition.request.CarConditionRequestEnvelope
import app.carcondition.request.GetCarConditionRequest
import app.model.PaymentCard
import ble.config.soap.GetBleConfigBody
import ble.config.soap.GetBleConfigEnvelope
import ble.config.soap.GetBleConfigRequest
import cz.drariren.wddriver.stubs.server.StandInServer
import drivers.DriversListBody
import drivers.DriversListRequest
import kotlinx.coroutines.runBlocking
import login.LoginApiClient
import network.RetrofitHolder
import oblatec.soap.tankrules.TankRulesRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import soap.GetCompanyRequest

/** The Retrofit services and SOAP envelopes against the server stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
class DispatchServiceImplTest {

    private lateinit var service: DispatchService
    private lateinit var holder: RetrofitHolder

    @Before
    fun startServer() {
        System.setProperty(RetrofitHolder.API_URL_PROPERTY, StandInServer.start(0))
        holder = RetrofitHolder(ProdCodeEndpoint(), null)
        service = DispatchServiceImpl(holder)
    }

    @After
    fun stopServer() {
        StandInServer.stop()
        System.clearProperty(RetrofitHolder.API_URL_PROPERTY)
    }

    @Test
    fun loginByKeyAnswersTheUserAndDriverAndRefusesAnUnknownKey() = runBlocking {
        val api = LoginApiClient(holder)
        // A known key answers with the user's token and the driver. Retrofit's body() is non-null
        // only for a successful response, so the !! also checks for success.
        val customer = api.fetchUserCredentials("KEY-7F3A-1001").body()!!.customer
        assertEquals("jwt.501.c2e1f0a9b7", customer.user.token)
        assertEquals("1001", customer.driver!!.id)
        val refused = api.fetchUserCredentials("KEY-0000-0000")
        assertFalse(refused.isSuccessful)
        assertFalse(refused.code() == 500)
    }

    @Test
    fun soapAnswersParseIntoTheResponseEnvelopes() = runBlocking {
        val jwt = "jwt.501.c2e1f0a9b7"
        // Each service method is used with the envelope class it is declared for. The token is the
        // one the login test receives for key KEY-7F3A-1001.
        val driver = service.postXmlStatusUpdate(drivers.SoapEnvelope(DriversListBody(DriversListRequest("token", "token", jwt, "4712"))))
        assertEquals("Petra", driver.body()!!.body.driversListResponse.response.single().firstName)
        val company = service.postTripRequest(company.request.SoapEnvelope(soap.SoapBody(GetCompanyRequest("token", "token", jwt))))
        assertEquals("CZK", company.body()!!.body.companyInfoResponse.response.currency)
        val vehicles = service.postXmlTripUpdate(app.wd.soap.SoapEnvelope(app.wd.soap.SoapBody(app.wd.soap.GetVehiclesRequest(jwt))))
        assertEquals(listOf("S1021A00101", "S1021A00102", "S1021B00007"), vehicles.body()!!.body.response.vehicles.map { it.serialNumber })
        val config = service.postXmlMessage(GetBleConfigEnvelope(GetBleConfigBody(GetBleConfigRequest(jwt, "phone-1"))))
        assertEquals("PJ4fWnstTm+AkaKzxNXm9w==", config.body()!!.body.getBleConfigResponse.response.groupKEY)
        val purposes = service.postXmlAssignment(app.soap2.SoapEnvelope(app.soap2.SoapBody(app.soap2.GetBookPurposesInfo("token", "token", jwt))))
        assertEquals(listOf(11, 12, 13), purposes.body()!!.body.bookPurposesInfo.response.purposes.map { it.purposeId })
        val cards = service.postDriverQuery(soapxml.SoapEnvelope(soapxml.SoapBody(soapxml.ObraVioRequest("token", "token", jwt))))
        // All four of the driver's cards come back here; ManagersTest shows GetObraVioManager
        // keeping only two of them.
        assertEquals(4, cards.body()!!.body.obraVioResponse.response.size)
        val charging = service.postFleetQuery(oblatec.soap.tankrules.SoapEnvelope(oblatec.soap.tankrules.SoapBody(TankRulesRequest("token", "token", jwt, serviceType = 1))))
        // A charging request with serviceType = 1 returns only rule 401.
        assertEquals(listOf(401), charging.body()!!.body.tankRulesResponse.response.map { it.idRule })
        val conditions = service.postVehicleQuery(CarConditionRequestEnvelope(CarConditionRequestBody(GetCarConditionRequest("token", "token", jwt, "7"))))
        assertEquals(1, conditions.body()!!.body.carConditionResponse.response.single().isChargingInProgress)
    }

    @Test
    fun pushRegistrationIsKeptUntilRemoved() = runBlocking {
        val jwt = "jwt.501.c2e1f0a9b7"
        val set = service.postReportQuery(SetIdGcm2Envelope(SetIdGcm2Body(SetIdGcm2Request(pass = jwt, fcmToken = "fcm-1", carsList = "7,9"))))
        assertEquals(2, set.body()!!.body.unsubscribeResponse.returnValue)
        assertEquals(listOf(7, 9), StandInServer.registrations()["fcm-1"]!!.carIds())
        val del = service.postStatusQuery(DelIdGcmEnvelope(DelIdGcmBody(BookPurposesInfoRequest(pass = jwt, fcmToken = "fcm-1"))))
        assertEquals(1, del.body()!!.body.unsubscribeResponse.returnValue)
        // Deleting by the same FCM token removes the whole entry.
        assertFalse(StandInServer.registrations().containsKey("fcm-1"))
    }

    @Test
    fun vehiclesAndCardsMapToTheAppsModels() = runBlocking {
        val jwt = "jwt.501.c2e1f0a9b7"
        val vehicles = service.postXmlTripUpdate(app.wd.soap.SoapEnvelope(app.wd.soap.SoapBody(app.wd.soap.GetVehiclesRequest(jwt))))
            .body()!!.body.response.vehicles.map { VehicleMappers.toVehicle(it) }
        // The mapper turns vehicle 7 into an electric vehicle that has both a battery pack and a
        // fuel tank.
        val electric = vehicles.single { it.id == 7 }
        assertTrue(electric.isElectric() && electric.hasBatteryPack && electric.hasFuelTank)
        val cards = service.postDriverQuery(soapxml.SoapEnvelope(soapxml.SoapBody(soapxml.ObraVioRequest("token", "token", jwt))))
            .body()!!.body.obraVioResponse.response.map { CardMapper.toCard(it) }
        assertEquals(PaymentCard.AssignedTo.VEHICLE, cards[0].assignedTo)
        assertEquals(2099, cards[0].expDate!!.year)
        assertEquals(PaymentCard.AssignedTo.DRIVER, cards[1].assignedTo)
        // The cards are checked by their position in the answer. The first is bound to a vehicle
        // and expires in 2099; the second is bound to the driver and has no expiry date after
        // mapping.
        assertNull(cards[1].expDate)
    }

    @Test
    fun anEndedSessionAnswers500() = runBlocking {
        val company = service.postTripRequest(company.request.SoapEnvelope(soap.SoapBody(GetCompanyRequest("token", "token", "jwt.504.f19b3c6a02"))))
        assertEquals(500, company.code())
    }
}
