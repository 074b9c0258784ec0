/*
 * Gson maps the customer object: company id, its user and, when present, a driver.
 */
package cz.drariren.wddriver.services.login_api.response

import com.google.gson.annotations.SerializedName as JsonName

import androidx.annotation.Keep

@Keep
data class ApiCustomer(
    @JsonName("companyid") var companyId: String,
    @JsonName("user") var user: ApiUser,
    @JsonName("driver") var driver: ApiDriver? = null
)
