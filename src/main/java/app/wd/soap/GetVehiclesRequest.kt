/*
 * Serialises the vehicles request element, carrying the session token as its child token element.
 */
package app.wd.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "web:_getVehicles", strict = false)
class GetVehiclesRequest @JvmOverloads constructor(

		@field:Element(name = "token")
		private var token: String = ""

)
