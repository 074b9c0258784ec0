/*
 * Holds a driver's id and names; hexId shows a numeric id as unsigned 32-bit uppercase hex, so -1
 * gives r0xFFFFFFFF.
 */
package app.model

import java.util.Locale

data class DriverDetails(var id: String = "", var firstName: String = "", var lastName: String = "", var personalNumber: String = "") {
    /**
     * For example 'r0x237B'
     */
    val hexId get() = "r0x" + (id.toIntOrNull()?.toLong()?.and(0xffffffffL)?.toString(16)?.padStart(2, '0') ?: id).uppercase(Locale.getDefault())
    val fullName get() = "$firstName $lastName"
}
