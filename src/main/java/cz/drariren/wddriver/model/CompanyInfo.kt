/*
 * Carries a company's id, name, currency and locale, each nullable and mapped by Gson to the JSON
 * key of the same name.
 */
package cz.drariren.wddriver.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class CompanyInfo(
    @SerializedName("companyId")
    var companyId: String? = null,
    @SerializedName("companyName")
    var companyName: String? = null,
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("locale")
    var locale: String? = null

)
