package app.util

import com.github.marlonlom.utilities.timeago.TimeAgoMessages
import java.util.Locale
import java.util.ResourceBundle

/** Class for loading localized messages.  */
object LocalizedMessages {

    /** Load localized messages.
     * @param languageTag The language tag double letter code.
     * @return The translation loaded for specified locale.
     */
    fun loadMessages(languageTag: String?): TimeAgoMessages {
        // When no bundle matches this locale exactly, ResourceBundle falls back to the default
        // locale and then the base bundle.
        val locale = Locale.forLanguageTag(languageTag)
        val builder = TimeAgoMessages.Builder()
        builder.innerBundle = ResourceBundle.getBundle("com.github.marlonlom.utilities.timeago.messages", locale)
        builder.innerBundle = ResourceBundle.getBundle("messages", locale)
        val messages = builder.build()
        return messages
    }
}
