/*
 * Gathers unrelated Android helpers in one object: view visibility and keyboard control, activity
 * launching and finishing, clipboard and snackbar output, resource lookups, Retrofit response
 * checks, Custom Tabs browsing, little-endian byte reading and colon-joined names. Apart from its
 * two fields it keeps no state, so each call depends only on its arguments. getBooleanResource and
 * getStringOrResource read through getStringResource and treat its empty result as not found.
 * readUnsignedInt combines two readUnsignedShort calls, and finishActivityWithExtras ends in
 * finishActivity. The activity launchers all add extras before passing the intent to
 * ContextHelpers.prepareIntent.
 */
package draratia

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import cz.drariren.wddriver.R
import helpers.ContextHelpers
import com.google.firebase.crashlytics.internal.common.CommonUtils
import retrofit2.Response
import java.io.File
import java.net.HttpURLConnection
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.reflect.KClass
import timber.log.Timber

object DraraTia {

       /**
        * A single empty array, exposed to Java as a plain static field, that callers can reuse
        * without allocating.
        */
       @JvmField
       val EMPTY_ARRAY: Array<Continuation<*>> = arrayOf()

        /**
         * Process-wide mutable slot whose reads and writes are not synchronized, so callers on
         * different threads must order them themselves.
         */
        @JvmField
        var sharedInstance: Any? = null

        /**
         * A null part is appended as the text null, and the capacity counts those four characters
         * too: join3("debug", null, "x") gives "debug:null:x".
         */
        fun join3(variantName: String, dimensionName: String?, taskSuffix: String?): String {
            val sb = StringBuilder(
                variantName.length + 2 + dimensionName.toString().length +
                        taskSuffix.toString().length
            )
            sb.append(variantName).append(":").append(dimensionName).append(":")
            sb.append(taskSuffix)
            return sb.toString()
        }

        /**
         * Returns the to entry at the first index where from holds value, searching only up to the
         * shorter array's length, and a null value matches a null entry. For value "b", from
         * ["a","b"] and to ["x","y"], the result is "y". Null means either no match or a null to
         * entry.
         */
        fun findMapped(value: String?, from: Array<String?>, to: Array<String?>): String? {
            var result: String? = null
            var iPos: Int
            val size: Int = minOf(from.size, to.size)
            iPos = 0
            while (iPos < size) {
                if (value == null && from[iPos] == null
                    || value != null && value == from[iPos]
                ) {
                    result = to[iPos]
                    break
                }
                iPos++
            }
            return result
        }

        /**
         * Writes under the fixed key "value" and replaces any earlier entry. Double and Long keep
         * their types, while every other type, Int and Boolean included, is stored as its toString
         * text.
         */
        fun putValue(bundle: Bundle, value: Any) {
            when (value) {
                is Double -> {
                    bundle.putDouble("value", value)
                }
                is Long -> {
                    bundle.putLong("value", value)
                }
                else -> {
                    bundle.putString("value", value.toString())
                }
            }
        }

        /** Reads a little-endian unsigned 32-bit value. */
        fun readUnsignedInt(data: ByteArray, pos: Int): Long {
            // Needs four bytes starting at pos. The high half lands in the Int sign bit, so the
            // value is masked after widening to Long: bytes 01 00 00 80 give the halves 0x0001 and
            // 0x8000, a negative Int, and after masking 2147483649.
            val firstWrite = readUnsignedShort(data, pos)
            val secondWrite = readUnsignedShort(data, pos + 2)
            return ((secondWrite shl 16) or firstWrite).toLong() and 0xFFFFFFFFL
        }

        /**
         * Looks up google_app_id in package googleAppID, or in
         * CommonUtils.getResourcePackageName(context) when googleAppID is null or empty. Returns
         * null when the identifier is 0 or when reading it throws Resources.NotFoundException.
         */
        fun getGoogleAppId(context: Context, appId: String?, googleAppID: String?): String? {
            val res = context.resources
            val resourceId = res.getIdentifier(
                "google_app_id", "string",
                if (TextUtils.isEmpty(googleAppID)) CommonUtils.getResourcePackageName(context) else googleAppID
            )
            if (resourceId == 0) {
                return null
            }
            return try {
                res.getString(resourceId)
            } catch (ex: Resources.NotFoundException) {
                null
            }
        }

        /**
         * Logs only when a Timber tree is planted. requestCode is passed to setResult as the
         * result code. data is attached, after ContextHelpers.prepareIntent, only when requestCode
         * is also set, and with no requestCode no result is set.
         */
        fun finishActivity(activity: Activity, requestCode: Int? = null, data: Intent? = null) {
            if (Timber.treeCount() > 0) {
                Timber.d(
                    "Activity " + activity.javaClass.simpleName
                            + " finishing"
                )
            }
            if (requestCode != null && data != null) {
                ContextHelpers.prepareIntent(data)
                activity.setResult(requestCode, data)
            } else if (requestCode != null) {
                activity.setResult(requestCode)
            }
            activity.finishAfterTransition()
        }

        /**
         * The new intent is never null, so the extras are returned whenever requestCode is
         * non-null and dropped otherwise.
         */
        fun finishActivityWithExtras(
            activity: Activity,
            requestCode: Int?,
            vararg params: Pair<*, *>
        ) {
            val result = Intent()
            ContextHelpers.putExtras(result, params)
            finishActivity(activity, requestCode, result)
        }

        /**
         * Replaces the current clip with plain text under label, and does nothing when the
         * clipboard service is unavailable.
         */
        fun copyToClipboard(context: Context, label: String?, message: String?) {
            val cm: ClipboardManager? =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (cm != null) {
                val c = ClipData.newPlainText(label , message)
                cm.setPrimaryClip(c)
            }
        }

        /**
         * A non-null boolean wins. Otherwise a missing or empty resource gives null, text equal to
         * true (ignoring case) gives true, and any other text gives false, since parseBoolean does
         * not throw.
         */
        fun getBooleanResource(context: Context, boolean: Boolean?, booleanResource: String): Boolean? {
            var result: Boolean? = boolean
            result = if (result == null) {
                val res: String = getStringResource(context, booleanResource)
                if (!res.isEmpty()) {
                    try {
                        java.lang.Boolean.parseBoolean(res)
                    } catch (var5: Exception) {
                        null
                    }
                } else {
                    null
                }
            } else {
                result
            }
            return result
        }

        /**
         * A non-null aString is returned unchanged. Otherwise the named resource is read, and
         * empty text becomes null.
         */
        fun getStringOrResource(context: Context, aString: String?, aStringResName: String): String? {
            var result: String? = aString
            result = if (aString == null) {
                val stringRes: String? = getStringResource(context, aStringResName)
                if (!stringRes?.isEmpty()!!) stringRes  else null
            } else {
                aString
            }
            return result
        }

        /**
         * Searches the app's own package by resource name and returns an empty string when nothing
         * is found. A resource whose text is empty therefore looks the same as a missing one.
         */
        fun getStringResource(context: Context, aString: String): String {
            val resources: Resources = context.resources
            val packageName: String = context.packageName
            val id: Int = resources.getIdentifier(aString, "string", packageName)
            return if (id == 0)
            "" else{
                context.getString(id)
            }

        }

       /**
        * GONE also removes the view from layout, while setInvisible keeps its space.
        */
       fun hide(v: View) {v.visibility = View.GONE}

        /**
         * Uses the window token of the content root's first child. If the content view is not a
         * ViewGroup or has no children, nothing happens.
         */
        fun hideKeyboard(
            activity: Activity
        ) {
            val view: Any =
                activity.findViewById(android.R.id.content)
            var root: ViewGroup? = null
            if (view is ViewGroup) {
                root = view
            }
            val child: View? = root?.getChildAt(0)
            if (child != null) {
                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(child.windowToken, 0)
            }

        }

        /**
         * With attach false the container only supplies layout parameters and the caller must add
         * the view itself. With attach true the returned view is the container.
         */
        fun inflateView(container: ViewGroup, layoutId: Int, attach: Boolean = false): View {
            val inflater: LayoutInflater = LayoutInflater.from(container.context)
            return inflater.inflate(layoutId, container, attach)
        }

        fun setInvisible(v: View) {
            v.visibility = View.INVISIBLE
        }

        /**
         * Only status 500 counts, so other 5xx codes return false.
         */
        fun isServerError(networkResponse: Response<*>): Boolean = networkResponse.code() == 500

        /**
         * True only for status 200 with a non-null body, so 204 or 201 return false.
         */
        fun isSuccessfulWithBody(response: Response<*>): Boolean =
        (response.code() == HttpURLConnection.HTTP_OK && response.body() != null)


        fun startFragmentActivity(
            fragment: Fragment,
            intent: Intent,
            vararg extras: Pair<*, *>,
            options: Bundle? = null
        ) {
            ContextHelpers.putExtras(intent, extras)
            ContextHelpers.prepareIntent(intent)
            fragment.startActivity(intent, options)
        }

        /**
         * Builds an explicit intent for clazz from the fragment's host activity, then adds the
         * extras and prepares the intent, as startFragmentActivity does.
         */
        fun startActivityFromFragment(
            fragment: Fragment,
            clazz: KClass<*>,
            vararg extras: Pair<*, *>,
            options: Bundle? = null
        ) {
            val intent = Intent(fragment.activity, clazz.java)
            ContextHelpers.putExtras(intent, extras)
            ContextHelpers.prepareIntent(intent)
            fragment.startActivity(intent, options)
        }

        /**
         * The started activity's result returns to this fragment under requestCode.
         */
        fun startActivityForResultFromFragment(
            fragment: Fragment,
            clazz: KClass<*>,
            requestCode: Int,
            vararg extras: Pair<*, *>,
            options: Bundle? = null
        ) {

            val intent = Intent(fragment.activity, clazz.java)
            ContextHelpers.putExtras(intent, extras)
            ContextHelpers.prepareIntent(intent)
            fragment.startActivityForResult(intent, requestCode, options)
        }

        /** Creates and displays a Snackbar containing a given message
         */
        fun showSnackbar(
            context: Context,
            view: View,
            text: String
        ) {
            // The text is parsed as HTML inside a white font tag, so markup within it is
            // interpreted rather than shown literally.
            val msgText: Spanned = HtmlCompat.fromHtml(
                "<font color=\"#ffffff\">"
                        + text
                        + "</font>", 0, null , null )

            val snackbar: Snackbar = Snackbar.make(view, msgText, 0)
            val color : ColorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.snackbar_background))
            snackbar.view.setBackgroundTintList(color)
            snackbar.show()
        }

        /**
         * Opens url in a Custom Tab when a browser package that supports Custom Tabs can be
         * chosen, and otherwise with a plain view intent. Returns false only when nothing resolves
         * the URL.
         */
        fun openCustomTab(
            context: Activity,
            url: String,
            tabColor: Int
        ): Boolean {
            val actualColor: Int = ContextHelpers.resolveColor(context, tabColor)
            val builder = CustomTabsIntent.Builder()
            // OR-ing with -0x1000000 sets the alpha byte to 0xFF, so 0x00336699 becomes the opaque
            // 0xFF336699.
            builder.setToolbarColor(actualColor or -0x1000000)
            builder.build().intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
            builder.build().intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true)
            if (!builder.build().intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                val sessionBundle = Bundle()
                sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null)
                builder.build().intent.putExtras(sessionBundle)
            }
            builder.build().intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
            val toolbarColor: Int? = actualColor or -0x1000000
            val colorBundle = Bundle()
            if (toolbarColor != null) {
                colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
            }
            builder.build().intent.putExtras(colorBundle)
            builder.build().intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
            // This intent receives the chosen package and the URI and is the one started.
            val customTabsIntent: Intent = builder.build().intent
            val uri: Uri = Uri.parse(url)

            // Pick a browser package that supports Custom Tabs, preferring the default one
            val packageManager: PackageManager = context.packageManager
            // A generic http view intent lists the installed browsers, and its default resolution
            // is the first candidate.
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
            val defaultInfo: ResolveInfo? = packageManager.resolveActivity(activityIntent, 0)
            var packageName: String? =
                if (defaultInfo != null) defaultInfo.activityInfo.packageName else null
            val resolvedActivities: List<ResolveInfo> =
                packageManager.queryIntentActivities(activityIntent, 0)
            val customTabsPackages = ArrayList<String?>()
            // Keeps only handlers whose package also exposes a Custom Tabs service.
            for (info in resolvedActivities) {
                val serviceIntent = Intent()
                serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
                serviceIntent.setPackage(info.activityInfo.packageName)
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    customTabsPackages.add(info.activityInfo.packageName)
                }
            }
            // No candidates gives null and exactly one is taken as is. With several, the default
            // is kept unless it is empty, not in the list, or a specialized handler exists.
            if (customTabsPackages.isEmpty()) {
                packageName = null
            } else if (customTabsPackages.size == 1) {
                packageName = customTabsPackages[0]
            } else {
                var hasSpecializedHandler = false
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        val handlers: List<ResolveInfo> =
                            context.packageManager.queryIntentActivities(activityIntent, 64)
                        // A handler is specialized when its filter has at least one data authority
                        // and one data path and it has an activityInfo. The first such handler
                        // ends the loop.
                        for (handler in handlers) {
                            val filter: IntentFilter? = handler.filter
                            if (filter == null || filter.countDataAuthorities() == 0
                                || filter.countDataPaths() == 0 || handler.activityInfo == null
                            ) {
                                continue
                            }
                            hasSpecializedHandler = true
                            break
                        }
                    } catch (e: RuntimeException) {
                        // The exception is logged and leaves hasSpecializedHandler false.
                        if (Timber.treeCount() > 0) {
                            Timber.e(e, "Runtime exception while getting specialized handlers")
                        }
                    }
                }
                if (TextUtils.isEmpty(packageName) || hasSpecializedHandler
                    || !customTabsPackages.contains(packageName)
                ) {
                    // Checks the four Chrome package names in the order written, giving null when
                    // none is a candidate.
                    packageName = if (customTabsPackages.contains("com.android.chrome")) {
                        "com.android.chrome"
                    } else if (customTabsPackages.contains("com.chrome.beta")) {
                        "com.chrome.beta"
                    } else if (customTabsPackages.contains("com.chrome.dev")) {
                        "com.chrome.dev"
                    } else if (customTabsPackages.contains("com.google.android.apps.chrome")) {
                        "com.google.android.apps.chrome"
                    } else {
                        null
                    }
                }
            }

            var openedByIntent: Boolean
            if (packageName != null) {
                customTabsIntent.setPackage(packageName)
                customTabsIntent.data = uri
                ContextCompat.startActivity(context, customTabsIntent, null)
                openedByIntent = true
            } else {
                openedByIntent = false
            }

            // Without a package, a plain view intent is started only if some activity resolves it.
            if (!openedByIntent) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.intent = intent
                if (context.intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(context.intent)
                    openedByIntent = true
                } else {
                    openedByIntent = false
                }
            }
            return openedByIntent
        }

        fun setVisibleOrGone(v: View, visible: Boolean) =
            Unit.apply { v.visibility = if (visible) View.VISIBLE else View.GONE }

        fun styleActionBar(activity: AppCompatActivity, withUpButton: Boolean) {
            val res: Resources = activity.resources
            val theme: Resources.Theme = activity.theme

            // On API 23 and later the color is resolved against the activity theme.
            val color: Int = if (Build.VERSION.SDK_INT >= 23) {
                ResourcesCompat.getColor(res, R.color.action_bar_title, theme)
            } else {
                res.getColor(R.color.action_bar_title)
            }
            // Drops the alpha to give #RRGGBB, so 0xFF112233 gives "#112233".
            val hex: String = String.format(
                Locale.US, "#%06X",
                Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)) and 0xffffff
            )
            val ab: ActionBar? = activity.supportActionBar
            ab?.setHomeAsUpIndicator(activity.getDrawable(R.drawable.ic_toolbar_up))
            ab?.setDisplayHomeAsUpEnabled(withUpButton)
            ab?.setHomeButtonEnabled(withUpButton)
            // Markup in the current title text is interpreted when the wrapped title is parsed.
            val title: String = "<font color=\"" + hex + "\">" + ab?.title + "</font>"
            ab?.setTitle(Html.fromHtml(title))
        }

        /**
         * Shows the keyboard when hidden and hides it when shown.
         */
        fun toggleKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }

        fun show(v: View) {v.visibility = View.VISIBLE}

        /** Reads a little-endian unsigned 16-bit value. */
        fun readUnsignedShort(data: ByteArray, pos: Int):
                Int {
            // Masking removes the sign extension of Kotlin's signed Byte, so 0x34 then 0x12 give
            // 0x1234 (4660). pos + 1 must lie inside data.
            val firstByte = data[pos].toInt() and 0x00FF
            val secondByte = data[pos + 1].toInt() and 0x00FF
            return secondByte shl 8 or firstByte
        }

        /**
         * An absent or null entry gives defaultValue. A present value must be an instance of
         * expectedType or a subclass, otherwise IllegalStateException names the field and both
         * types. Bundle values are boxed, so primitives need their boxed class.
         */
        fun getBundleValueOfType(
            bundle: Bundle,
            fieldName: String,
            expectedType: Class<*>,
            defaultValue: Any?

        ): Any? {
            val property = bundle[fieldName]
                ?: return defaultValue

            if (!expectedType.isAssignableFrom(property.javaClass)) {
                throw IllegalStateException(java.lang.String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    fieldName, expectedType.canonicalName, property.javaClass.canonicalName))
            }
            return property
        }

        /**
         * Strips an optional _digits suffix and .apk. base-master and base-main give an empty
         * string, and other base- names become config. names. The rest swap hyphens for .config.
         * and drop a master or main tail: feature-master_2.apk gives feature, and base-xhdpi.apk
         * gives config.xhdpi.
         */
        fun getSplitName(file: File): String {
            if (!file.name.endsWith(".apk")) {
                throw IllegalArgumentException("Non-apk found in splits directory.")
            }
            val rawName = file.name
            val fileName = rawName
                .replaceFirst("(_\\d+)?\\.apk".toRegex(), "")

            if (fileName == "base-master" || fileName  == "base-main") {
                return ""
            } else if (fileName .startsWith("base-")) {
                return fileName .replace("base-", "config.")
            }
            return fileName .replace("-", ".config.")
                .replace(".config.master", "")
                .replace(".config.main", "")
        }

        /**
         * Two-part form of join3: ("release", "free") gives "release:free", and a null dimension
         * prints as null.
         */
        fun joinWithColon(variantName: String, dimensionName: String?): String {
            return StringBuilder(
                variantName.length + 1 + dimensionName
                    .toString().length
            ).append(variantName).append(":").append(dimensionName).toString()
        }
    }
