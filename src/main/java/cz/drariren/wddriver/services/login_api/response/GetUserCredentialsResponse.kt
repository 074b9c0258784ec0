/*
 * Top-level body of the credentials response, wrapping a single customer object.
 */
package cz.drariren.wddriver.services.login_api.response

import com.google.gson.annotations.SerializedName as JsonName

import androidx.annotation.Keep

@Keep
data class GetUserCredentialsResponse(

    @JsonName("customer") var customer: ApiCustomer
)
