package app.di

import a1.t_2
import android.os.Bundle
import cz.drariren.wddriver.R

class NavigationDirections private constructor() {

    companion object

    /**
     * Arguments for the global action to the init screen. The defaults give no login key and a
     * login that has not expired.
     */
    data class ActionGlobalInitFragment(
        val loginKey: String? = null,
        val isLoginExpired: Boolean = false
    ) : t_2 {
        private val actionId = R.id.action_global_init_fragment

        override fun b(): Int =
            actionId

        /**
         * The Bundle keys must match the argument names the destination reads. A null loginKey is
         * stored as a null string.
         */
        override fun a(): Bundle {
            val result = Bundle()
            result.putString("loginKey", this.loginKey)
            result.putBoolean("isLoginExpired", this.isLoginExpired)
            return result
        }
    }
}
