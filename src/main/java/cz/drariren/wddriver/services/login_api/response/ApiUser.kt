/*
 * Holds the user's id, username, token and optional activefrom and activeto strings; the token
 * arrives under the JSON key jwt.
 */
package cz.drariren.wddriver.services.login_api.response

import com.google.gson.annotations.SerializedName as JsonName

import androidx.annotation.Keep

@Keep
data class ApiUser(
    @JsonName("id") var id: String,
    @JsonName("username") var username: String? = "token",
    @JsonName("jwt") var token: String,
    @JsonName("activefrom") var activeFrom: String? = null,
    @JsonName("activeto") var activeTo: String? = null
)
