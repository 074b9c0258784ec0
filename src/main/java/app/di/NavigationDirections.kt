/*
 * Builds the navigation action to the global init destination and packs its optional login key and
 * expired-login flag into the Bundle that the Navigation component hands to that destination.
 */
package app.di

import android.os.Bundle
import androidx.navigation.NavDirections
import cz.drariren.wddriver.R

class NavigationDirections private constructor() {

    companion object

    data class ActionGlobalInitFragment(
        val loginKey: String? = null,
        val isLoginExpired: Boolean = false
    ) : NavDirections {
        private val actionId = R.id.action_global_init_fragment

        override fun getActionId(): Int =
            actionId

        override fun getArguments(): Bundle {
            val result = Bundle()
            // A null loginKey is still put into the Bundle under its key.
            result.putString("loginKey", this.loginKey)
            result.putBoolean("isLoginExpired", this.isLoginExpired)
            return result
        }
    }
}
