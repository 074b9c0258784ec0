/*
 * Gson TypeToken that keeps the generic List<String> type available at runtime.
 */
package app.convert

import com.google.gson.reflect.TypeToken

internal class StringListType : TypeToken<List<String>>()
