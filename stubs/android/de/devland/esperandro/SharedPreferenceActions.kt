// Stand-in for Esperandro's SharedPreferenceActions (de.devland.esperandro:esperandro-api): the
// served 2.2.0 lacks clearAll, getValue, setValue and UnknownKeyException, which the generated-style
// preference classes in the tree implement. Only the members those classes implement are declared.
package de.devland.esperandro

import android.content.Context
import android.content.SharedPreferences

interface SharedPreferenceActions {

    fun get(): SharedPreferences

    fun contains(key: String): Boolean

    fun remove(key: String)

    fun registerOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun unregisterOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    /** Removes the keys the preference interface defines. */
    fun clearPreferences()

    /** Removes every key of the preference file. */
    fun clearAll()

    /** Stores each defined key with its current (or default) value. */
    fun initDefaults()

    /** The value of the key named by the string resource resId. */
    @Throws(UnknownKeyException::class)
    fun <V> getValue(context: Context, resId: Int): V?

    /** Stores value under the key named by the string resource resId. */
    @Throws(UnknownKeyException::class)
    fun <V> setValue(context: Context, resId: Int, value: V)

    /** Thrown when a resource names a key the preference interface does not define. */
    class UnknownKeyException(key: String) : Exception("Unknown key: $key")
}
