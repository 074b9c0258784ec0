/*
 * Retrofit interface that posts one form-encoded key field to WDDriver.php and returns the whole
 * Response wrapping a GetUserCredentialsResponse body.
 */
package login

import cz.drariren.wddriver.services.login_api.response.GetUserCredentialsResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi {

    @FormUrlEncoded
    @POST("WDDriver.php")
    suspend fun fetchUserCredentials(
        @Field("key") key: String
    ): Response<GetUserCredentialsResponse>

}
