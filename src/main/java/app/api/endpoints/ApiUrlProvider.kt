package app.api.endpoints

/**
 * Base URL of the server API. An endpoint gives either url or getApiUrl(); each defaults to the other.
 */
interface ApiUrlProvider {
    val url: String
        get() = getApiUrl()

    fun getApiUrl(): String = url
}
