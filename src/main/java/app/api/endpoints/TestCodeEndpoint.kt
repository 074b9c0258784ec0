/*
 * Supplies the test-environment base address through the ApiUrlProvider url property.
 */
package app.api.endpoints

class TestCodeEndpoint : ApiUrlProvider {
    companion object { }

    override val url = "https://test.fleetportal.example/api/code/"
}
