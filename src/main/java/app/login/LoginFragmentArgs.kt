/*
 * Holds the optional loginKey navigation argument for the login screen, rebuilds it from a Bundle,
 * and compares, hashes and prints instances by that single value.
 */
package app.login

import android.os.Bundle
import androidx.navigation.NavArgs

public class LoginFragmentArgs(
    public val loginKey: String? = null,
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginFragmentArgs) return false

        if (loginKey != other.loginKey) return false

        return true
    }

    override fun hashCode(): Int {
        return loginKey?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "LoginFragmentArgs(loginKey=$loginKey)"
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): LoginFragmentArgs {
            bundle.classLoader = LoginFragmentArgs::class.java.classLoader
            val __loginKey : String?
            if (bundle.containsKey("loginKey")) {
                __loginKey = bundle.getString("loginKey")
            } else {
                __loginKey = null
            }
            return LoginFragmentArgs(
                loginKey = __loginKey
            )
        }
    }
}
