package app.di.providers

import hirondelle.date4j.DateTime

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal a change of the privacy policy
 */
@Singleton
class PrivacyPolicyChangedBus @Inject constructor() : BaseBus<DateTime>() {
    /**
     * Fixed label for the emit log line; unlike most buses, it keeps the Bus suffix.
     */
    override fun getBusName(): String = "PrivacyPolicyChangedBus"
}
