package com.facebook.soloader

import android.content.Context
import java.io.File

/**
 * Stand-in for Facebook's SoLoader, whose init fails under Robolectric: it reads the application's
 * native library directory, which Robolectric leaves unset, and no native code can load here.
 * Only init, the member the app calls: it records the directories a later native load would search
 * (the app's native library directory when there is one, then the system's).
 */
object SoLoader {

    private val soSources = mutableListOf<File>()

    @JvmStatic
    @Synchronized
    fun init(context: Context, exopackage: Boolean) {
        if (soSources.isNotEmpty()) return
        context.applicationInfo.nativeLibraryDir?.let { soSources.add(File(it)) }
        System.getProperty("java.library.path")?.split(File.pathSeparator)?.filter { it.isNotEmpty() }
            ?.forEach { soSources.add(File(it)) }
    }
}
