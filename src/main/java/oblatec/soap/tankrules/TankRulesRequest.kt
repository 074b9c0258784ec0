package oblatec.soap.tankrules

import app.util.TimeUtils
import app.util.dateTimeNow
import app.util.formatApi
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * casod and casdo default to the start and end of the current local day, computed each time a
 * request is built.
 */
@Root(name = "web:_getTankRules", strict = false)
class TankRulesRequest(
    @field:Element(name = "kodf") val kodf: String = "",
    @field:Element(name = "username") val username: String = "",
    @field:Element(name = "pass") val pass: String = "",
    @field:Element(name = "casod") val casod: String = dateTimeNow(TimeUtils.tzLocal).startOfDay.formatApi(),
    @field:Element(name = "casdo") val casdo: String = dateTimeNow(TimeUtils.tzLocal).endOfDay.formatApi(),
    @field:Element(name = "typSmernice") val serviceType: Int = 0
)
