/*
 * Forwards view, response, clipboard, snackbar, keyboard and activity-launch helpers to DraraTia,
 * in the extension or top-level form that callers write. An extension compiles to a static method
 * that takes its receiver first, so the two forms of a helper would clash in this file's class.
 * One of each pair therefore carries a @JvmName. Only showKeyboard and launchIntent do their work
 * here instead of forwarding.
 */
package draratia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import retrofit2.Response
import kotlin.reflect.KClass

/*
 * DraraTia's helpers in the shapes their callers use: extensions and plain top-level functions.
 */

fun View.hide() = DraraTia.hide(this)

@JvmName("hideView")
fun hide(v: View) = DraraTia.hide(v)

fun View.show() = DraraTia.show(this)

@JvmName("showView")
fun show(v: View) = DraraTia.show(v)

fun View.setInvisible() = DraraTia.setInvisible(this)

fun View.setVisibleOrGone(visible: Boolean) = DraraTia.setVisibleOrGone(this, visible)

fun Response<*>.isServerError(): Boolean = DraraTia.isServerError(this)

@JvmName("isServerErrorResponse")
fun isServerError(response: Response<*>): Boolean = DraraTia.isServerError(response)

fun Response<*>.isSuccessfulWithBody(): Boolean = DraraTia.isSuccessfulWithBody(this)

@JvmName("isSuccessfulWithBodyResponse")
fun isSuccessfulWithBody(response: Response<*>): Boolean = DraraTia.isSuccessfulWithBody(response)

fun inflateView(container: ViewGroup, layoutId: Int, attach: Boolean = false): View =
    DraraTia.inflateView(container, layoutId, attach)

fun copyToClipboard(context: Context, label: String?, message: String?) =
    DraraTia.copyToClipboard(context, label, message)

fun Context.showSnackbar(view: View, text: String) = DraraTia.showSnackbar(this, view, text)

@JvmName("showSnackbarIn")
fun showSnackbar(context: Context, view: View, text: String) = DraraTia.showSnackbar(context, view, text)

fun Activity.hideKeyboard() = DraraTia.hideKeyboard(this)

@JvmName("hideKeyboardOf")
fun hideKeyboard(activity: Activity) = DraraTia.hideKeyboard(activity)

/**
 * requestCode defaults to null, and the pairs are spread with * so DraraTia receives them as its
 * own vararg.
 */
fun Activity.finishActivityWithExtras(requestCode: Int? = null, vararg params: Pair<*, *>) =
    DraraTia.finishActivityWithExtras(this, requestCode, *params)

fun Activity.openCustomTab(url: String, tabColor: Int): Boolean = DraraTia.openCustomTab(this, url, tabColor)

/**
 * options comes after a vararg, so Kotlin callers can pass it only by name.
 */
fun Fragment.startFragmentActivity(intent: Intent, vararg extras: Pair<*, *>, options: Bundle? = null) =
    DraraTia.startFragmentActivity(this, intent, *extras, options = options)

/**
 * This has the same name as the intent overload, but it forwards to
 * DraraTia.startActivityFromFragment.
 */
fun Fragment.startFragmentActivity(clazz: KClass<*>, vararg extras: Pair<*, *>, options: Bundle? = null) =
    DraraTia.startActivityFromFragment(this, clazz, *extras, options = options)

fun Fragment.startActivityForResultFromFragment(
    clazz: KClass<*>,
    requestCode: Int,
    vararg extras: Pair<*, *>,
    options: Bundle? = null
) = DraraTia.startActivityForResultFromFragment(this, clazz, requestCode, *extras, options = options)

/**
 * Here the extension is the renamed one, because its JVM form, copyToClipboard(Context, String,
 * String), is the same as the top-level function above.
 */
@JvmName("copyToClipboardOf")
fun Context.copyToClipboard(label: String?, message: String?) = DraraTia.copyToClipboard(this, label, message)

fun Fragment.launchIntent(intent: Intent) = startActivity(intent)

fun Activity.showKeyboard(view: View) {
    // The input method shows the keyboard only for the focused view, so focus is requested first.
    view.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * It is renamed because its JVM form, inflateView(ViewGroup, int, boolean), matches the top-level
 * inflateView above.
 */
@JvmName("inflateViewInto")
fun ViewGroup.inflateView(layoutId: Int, attach: Boolean = false): View = DraraTia.inflateView(this, layoutId, attach)
