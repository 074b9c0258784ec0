/*
 * Wraps the list of fuel card items read from the return element of the response.
 */
package app.obravio.soap

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "ns1:_getObraVioResponse", strict = false)
class ObraVioResponse(response: List<FuelCard> = mutableListOf()) {
    @field:ElementList(name = "return")
    var response: List<FuelCard> = response
        private set
}
