package app.driver

import app.measurement.parseIsoDateTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import hirondelle.date4j.DateTime
import java.lang.reflect.Type

/**
 * Reads a date-time of the JSON a QR code carries ("YYYY-MM-DD hh:mm:ss" or ISO) as date4j DateTime.
 */
object DateTimeAdapter : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime =
        parseIsoDateTime(json.asString)
}
