/*
 * Copies a SOAP DriverItem's id, first and last name and personal number into a new DriverDetails,
 * reached through the DriverMapper companion object.
 */
package api.mapper

import app.model.DriverDetails
import app.soap.DriverItem

class DriverMappers {

    companion object DriverMapper {

        fun toDriver(apiDriver: DriverItem): DriverDetails {
            val driver = DriverDetails()
            driver.id = apiDriver.idDriver
            driver.firstName = apiDriver.firstName
            driver.lastName = apiDriver.lastName
            driver.personalNumber = apiDriver.personalNumber
            return driver
        }
    }
}
