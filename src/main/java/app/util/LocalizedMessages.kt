package app.util

import java.util.Locale
import java.util.ResourceBundle

/** Class for loading localized messages.  */
object LocalizedMessages {

    /** Load localized messages.
     * @param languageTag The language tag double letter code.
     * @return The translation loaded for specified locale.
     */
    fun loadMessages(languageTag: String?): z3.b_2 {
        // When no bundle matches this locale exactly, ResourceBundle falls back to the default
        // locale and then the base bundle.
        val locale = Locale.forLanguageTag(languageTag)
        val builder = z3.b_2.a_2()
        builder.a = ResourceBundle.getBundle(z3.b_2.b, locale)
        builder.a = ResourceBundle.getBundle("messages", locale)
        val messages = z3.b_2(null)
        messages.a = builder.a
        return messages
    }
}
