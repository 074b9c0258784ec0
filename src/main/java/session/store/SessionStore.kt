package session.store

import app.model.DriverDetails
import app.model.UserCredentials
import cz.drariren.wddriver.model.CompanyInfo
import store.ClearableStore
import hirondelle.date4j.DateTime

/**
 * Session values held in one clearable store. The vehicle refresh time can only be written here;
 * there is no getter.
 */
interface SessionStore : ClearableStore {
    var driverDetails: DriverDetails?
    var deviceMComKey: String?
    var fingerprint: String?
    var deviceMid: String?
    var lastTripPurpose: NoteRecord?
    var isOnboardingFinished: Boolean

    fun needsRegistration(): Boolean

    var companyInfo: CompanyInfo?
    var tankRulesLastUpdated: DateTime?
    var journeyPurposesLastUpdated: DateTime?

    var tokenLastValidated: DateTime?
    var groupKey: String?

    fun setVehiclesLastUpdated(value: DateTime?)
    var userCredentials: UserCredentials?
}
