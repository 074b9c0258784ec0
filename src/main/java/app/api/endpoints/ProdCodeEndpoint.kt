/*
 * Supplies the production base address through the ApiUrlProvider url property.
 */
package app.api.endpoints

class ProdCodeEndpoint : ApiUrlProvider {
    companion object {}

    override val url = "https://api.fleetportal.example/code/"
}
