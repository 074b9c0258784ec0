/*
 * Holds one text in Czech, English, Slovak, Polish and Hungarian, with an id, order and update
 * time, and picks the variant for a locale.
 */
package app.model

import hirondelle.date4j.DateTime
import java.util.Locale

class LocalizedText (
    @JvmField var id: Int = 0,
    @JvmField var textCs: String = "",
    @JvmField var textEn: String = "",
    @JvmField var order: Int = 0,
    @JvmField var updatedAt: DateTime? = null,
    @JvmField var textSk: String = "",
    @JvmField var textPl: String = "",
    @JvmField var textHu: String = ""
) {
    fun localize(locale: Locale = Locale.getDefault()): String {
        // Pairs the locale's own text with an ordered fallback list; unlisted languages start from
        // English, so "de" tries en, cs, sk, pl, then hu.
        val (preferred, fallbacks) = when (locale.language) {
            "cs" -> textCs to arrayOf(textSk, textEn, textPl, textHu)
            "sk" -> textSk to arrayOf(textCs, textEn, textPl, textHu)
            "pl" -> textPl to arrayOf(textEn, textCs, textSk, textHu)
            "hu" -> textHu to arrayOf(textEn, textCs, textSk, textPl)
            else -> textEn to arrayOf(textCs, textSk, textPl, textHu)
        }
        return when {
            // Whitespace-only text counts as missing; if all five are blank, the result is empty.
            !preferred.isBlank() -> preferred
            else -> fallbacks.firstOrNull { !it.isBlank() } ?: ""
        }
    }

    companion object {}
}
