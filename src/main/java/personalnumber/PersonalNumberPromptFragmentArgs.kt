package personalnumber

import android.os.Bundle
import androidx.navigation.NavArgs

/** The prompt's navigation argument: a personal number to prefill, or null. */
data class PersonalNumberPromptFragmentArgs(val initialValue: String? = null) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PersonalNumberPromptFragmentArgs {
            bundle.classLoader = PersonalNumberPromptFragmentArgs::class.java.classLoader
            return PersonalNumberPromptFragmentArgs(bundle.getString("initialValue"))
        }
    }
}
