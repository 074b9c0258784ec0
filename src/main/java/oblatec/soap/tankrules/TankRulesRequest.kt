package oblatec.soap.tankrules

import app.util.TimeUtils
import app.util.dateTimeNow
import app.util.formatApi
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Default casod and casdo are taken at construction time from the start and end of the current
 * local day and formatted with formatApi. This means a request object built before midnight keeps
 * the earlier day's range.
 */
@Root(name = "web:_getTankRules", strict = false)
class TankRulesRequest(
    @field:Element(name = "kodf") var kodf: String = "",
    @field:Element(name = "username") var username: String = "",
    @field:Element(name = "pass") var pass: String = "",
    @field:Element(name = "casod") var casod: String = dateTimeNow(TimeUtils.tzLocal).startOfDay.formatApi(),
    @field:Element(name = "casdo") var casdo: String = dateTimeNow(TimeUtils.tzLocal).endOfDay.formatApi(),
    @field:Element(name = "typSmernice") var serviceType: Int = 0
)
