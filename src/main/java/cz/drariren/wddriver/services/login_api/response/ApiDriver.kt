/*
 * Holds a driver's id, first name, surname and personal number, read by Gson from lowercase JSON
 * keys.
 */
package cz.drariren.wddriver.services.login_api.response

import com.google.gson.annotations.SerializedName as JsonName

import androidx.annotation.Keep

@Keep
data class ApiDriver(
    @JsonName("id") var id: String,
    @JsonName("firstname") var firstName: String,
    @JsonName("surname") var lastName: String,
    @JsonName("personalnumber") var personalNumber: String
)
