/*
 * Implements LoginApi by forwarding each call to a Retrofit-generated proxy built from the
 * injected holder's retrofit instance, so the override only delegates.
 */
package login

import network.RetrofitHolder
import cz.drariren.wddriver.services.login_api.response.GetUserCredentialsResponse
import javax.inject.Inject
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class LoginApiClient @Inject constructor(client: RetrofitHolder) : LoginApi {

    /**
     * The proxy is created once per client instance at construction, and every call reuses it.
     */
    private val delegate: LoginApi = client.retrofit.create(LoginApi::class.java)

    @FormUrlEncoded
    @POST("WDDriver.php")
    override suspend fun fetchUserCredentials(@Field("key") key: String): Response<GetUserCredentialsResponse> {
        return delegate.fetchUserCredentials(key)
    }
}
