// Stand-in for Esperandro's entry point (de.devland.esperandro:esperandro-api): returns the
// generated-style implementation "<interface>$$Impl" of a preference interface, built with the
// context. The values live in SharedPreferences, so every instance sees the same data.
package de.devland.esperandro

import android.content.Context

object Esperandro {

    @JvmStatic
    fun <T> getPreferences(preferenceClass: Class<T>, context: Context): T {
        @Suppress("UNCHECKED_CAST")
        return Class.forName(preferenceClass.name + "\$\$Impl")
            .getConstructor(Context::class.java)
            .newInstance(context) as T
    }
}
