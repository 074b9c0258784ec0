package network

import app.api.endpoints.ApiUrlProvider
import com.facebook.flipper.plugins.network.FlipperOkhttpInterceptor
import com.facebook.flipper.plugins.network.NetworkFlipperPlugin
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.simpleframework.xml.Root
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.lang.reflect.Type

/**
 * Holds the Retrofit instance that DispatchServiceImpl and LoginApiClient create their services from.
 * The base URL is the system property wddriver.api.url when it is set (e.g. the server stand-in in
 * stubs/server), otherwise the endpoint config's URL. SOAP envelopes (classes with @Root) go through
 * Simple XML, everything else (the login answer) through Gson.
 */
class RetrofitHolder(endpointConfig: ApiUrlProvider, networkFlipperPlugin: NetworkFlipperPlugin?) {

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(API_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: endpointConfig.getApiUrl())
        .client(OkHttpClient.Builder().apply {
            if (networkFlipperPlugin != null) addNetworkInterceptor(FlipperOkhttpInterceptor(networkFlipperPlugin))
        }.build())
        .addConverterFactory(XmlOrJsonConverterFactory())
        .build()

    private class XmlOrJsonConverterFactory : Converter.Factory() {
        @Suppress("DEPRECATION")
        private val xml = SimpleXmlConverterFactory.createNonStrict()
        private val json = GsonConverterFactory.create()

        private fun factoryFor(type: Type): Converter.Factory =
            if ((type as? Class<*>)?.isAnnotationPresent(Root::class.java) == true) xml else json

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
            factoryFor(type).responseBodyConverter(type, annotations, retrofit)

        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>,
                                          methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? =
            factoryFor(type).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    companion object {
        const val API_URL_PROPERTY = "wddriver.api.url"
    }
}
