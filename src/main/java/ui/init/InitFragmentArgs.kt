/*
 * Holds the init screen's navigation arguments. fromBundle rebuilds them and uses the constructor
 * defaults, a null key and not expired, for any key the bundle lacks.
 */
package ui.init

import android.os.Bundle
import androidx.navigation.NavArgs

data class InitFragmentArgs(
    val loginKey: String? = null,
    val isLoginExpired: Boolean = false
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): InitFragmentArgs {
            // The class loader is set before any value is read, so that unparcelling uses this
            // app's loader.
            bundle.classLoader = InitFragmentArgs::class.java.classLoader
            val __loginKey : String?
            if (bundle.containsKey("loginKey")) {
                // A key that is present but holds null still gives a null loginKey.
                __loginKey = bundle.getString("loginKey")
            } else {
                __loginKey = null
            }
            val __isLoginExpired : Boolean
            if (bundle.containsKey("isLoginExpired")) {
                __isLoginExpired = bundle.getBoolean("isLoginExpired")
            } else {
                __isLoginExpired = false
            }
            return InitFragmentArgs(__loginKey, __isLoginExpired)
        }
    }
}
