/*
 * Each test writes through one store and checks the values through a second store built from the
 * same context and preferences class. A pass therefore shows that the values live in the shared
 * preferences and not in the writing object's fields. The tests cover the debug settings, the
 * privacy consent with the last trip type, and the user session with its clearing.
 */
package settings

import android.content.Context
import app.api.endpoints.ApiUrlProvider
import app.di.providers.DebugSettingsChangedBus
import app.di.providers.PrivacyPolicyChangedBus
import app.model.UserCredentials
import app.util.DateTimeFormats
import app.util.TripSettings
import cz.drariren.wddriver.preferences.debug_settings.DebugSettingsPref
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref
import cz.drariren.wddriver.preferences.user_session.UserSessionPref
import debugsettings.DebugSettingsRepositoryImpl
import hirondelle.date4j.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.store.EsperandroSessionStore

/** A value written through a settings store reads back through a new store over the same preferences. */
@RunWith(RobolectricTestRunner::class)
class SettingsStoresTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun debugSettingsRoundTrip() {
        val fallback = object : ApiUrlProvider { override fun getApiUrl() = "https://fallback/" }
        // Only setShowAllBleUnits(true) is written, yet the reread expects both isDebugMode and
        // isUnverifiedDevicesEnabled to be true. With no endpoint stored, getEndpointConfig has to
        // return the very fallback provider passed in, which assertSame checks.
        DebugSettingsRepositoryImpl(context, DebugSettingsPref::class, fallback, DebugSettingsChangedBus()).setShowAllBleUnits(true)
        val settings = DebugSettingsRepositoryImpl(context, DebugSettingsPref::class, fallback, DebugSettingsChangedBus())
        assertTrue(settings.isDebugMode())
        assertTrue(settings.isUnverifiedDevicesEnabled())
        assertSame(fallback, settings.getEndpointConfig())
    }

    @Test
    fun consentHoldsUntilThePolicyChanges() {
        val settings = MainSettingsStorageImpl(PrivacyPolicyChangedBus(), context, MainSettingsPref::class)
        // A fresh store starts with consent not valid.
        assertFalse(settings.isConsentValid())
        settings.setPrivacyPolicyAccepted(true)
        settings.setLastTripType(TripSettings.TripType.PRIVATE)
        val reread = MainSettingsStorageImpl(PrivacyPolicyChangedBus(), context, MainSettingsPref::class)
        assertTrue(reread.isConsentValid())
        assertEquals(TripSettings.TripType.PRIVATE, reread.getLastTripType())
        // Setting the policy date one day past the current UTC time puts it after the acceptance
        // made above, so that consent no longer counts as valid.
        reread.setPrivacyPolicyUpdatedAt(DateTime.now(DateTimeFormats.UTC_TIME_ZONE).plusDays(1))
        assertFalse(reread.isConsentValid())
    }

    @Test
    fun sessionRoundTripAndClear() {
        val session = EsperandroSessionStore(context, UserSessionPref::class)
        session.userCredentials = UserCredentials(companyId = "1", id = "2", username = "driver", token = "jwt")
        session.groupKey = "00112233"
        val reread = EsperandroSessionStore(context, UserSessionPref::class)
        assertEquals("jwt", reread.userCredentials?.token)
        assertEquals("00112233", reread.groupKey)
        // The clear goes through the second store, but the first store's read returns null
        // afterwards, because both read the same stored session.
        reread.clearSession()
        assertNull(session.userCredentials)
    }
}
