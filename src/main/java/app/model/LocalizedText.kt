package app.model

import se.a_2
import java.util.Locale

class LocalizedText (
    var id: Int = 0,
    var textCs: String = "",
    var textEn: String = "",
    var order: Int = 0,
    var updatedAt: a_2? = null,
    var textSk: String = "",
    var textPl: String = "",
    var textHu: String = ""
) {
    fun localize(locale: Locale = Locale.getDefault()): String {
        // Unknown languages use English; Czech and Slovak try each other before English, and the
        // rest try English first.
        val (preferred, fallbacks) = when (locale.language) {
            "cs" -> textCs to arrayOf(textSk, textEn, textPl, textHu)
            "sk" -> textSk to arrayOf(textCs, textEn, textPl, textHu)
            "pl" -> textPl to arrayOf(textEn, textCs, textSk, textHu)
            "hu" -> textHu to arrayOf(textEn, textCs, textSk, textPl)
            else -> textEn to arrayOf(textCs, textSk, textPl, textHu)
        }
        return when {
            // Blank or whitespace-only text counts as missing; the result is "" when every text is
            // blank.
            !preferred.isBlank() -> preferred
            else -> fallbacks.firstOrNull { !it.isBlank() } ?: ""
        }
    }

    companion object {}
}
