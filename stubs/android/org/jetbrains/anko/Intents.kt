// Stand-in for Anko's intent helpers (anko-commons is not served): intentFor, startService and
// stopService, with the extras the app passes (strings, and the other bundle types).
package org.jetbrains.anko

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    Intent(this, T::class.java).apply { fillIntentArguments(this, params) }

inline fun <reified T : Any> Context.startService(vararg params: Pair<String, Any?>): ComponentName? =
    startService(intentFor<T>(*params))

inline fun <reified T : Any> Context.stopService(): Boolean = stopService(Intent(this, T::class.java))

fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
    // Anko itself gives arrays their own extra types and throws AnkoException for an unsupported
    // value. Here an array falls to the Serializable branch, and an unsupported value throws
    // IllegalArgumentException.
    params.forEach { (key, value) ->
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
