/*
 * Small Android view helpers: applying window insets as padding, looking up colors from resources
 * and themes, showing or hiding text from a TextConfig, reading styled attributes, and checking
 * for the main thread.
 */
@file:JvmName("ViewUtils")

package ui.util

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.view.ApplyInsetsListener
import app.view.ApplyInsetsOnAttach
import app.view.Bounds
import com.mikepenz.aboutlibraries.R
import config.TextConfig
import ui.util.TextHelper.applyTextColor

fun View.applyPaddingInsets(vararg stability: Int) {
    val initialPadding = Bounds(paddingLeft, paddingTop, paddingRight, paddingBottom)
    setOnApplyWindowInsetsListener(
        ApplyInsetsListener(
            stability = stability,
            reference = initialPadding
        )
    )

    // An attached view can request insets now; otherwise an ApplyInsetsOnAttach listener is
    // registered for when the view attaches.
    if (isAttachedToWindow) requestApplyInsets()
    else addOnAttachStateChangeListener(ApplyInsetsOnAttach())
}

fun getColorCompat(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/**
 * References are resolved, so an attribute pointing to a color resource yields a resourceId that
 * is then loaded, while a literal color is read from data. An attribute that does not resolve
 * returns 0.
 */
fun resolveThemeColor(context: Context, @AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    return if (context.theme.resolveAttribute(attrRes, typedValue, true)) {
        val colorRes = typedValue.resourceId
        when {
            colorRes != 0 -> getColorCompat(context, colorRes)
            else -> typedValue.data
        }
    } else {
        0
    }
}

/**
 * Resolves the same way as resolveThemeColor, but loads resources against the context's theme and
 * returns defaultColor when the attribute is missing.
 */
fun resolveThemeColorOrDefault(
    context: Context,
    @AttrRes attrRes: Int,
    defaultColor: Int
): Int {
    val typedValue = TypedValue()
    return if (context.theme.resolveAttribute(attrRes, typedValue, true)) {
        when {
            typedValue.resourceId != 0 -> ResourcesCompat.getColor(
                context.resources,
                typedValue.resourceId,
                context.theme
            )
            else -> typedValue.data
        }
    } else {
        defaultColor
    }
}

fun TextConfig.setTextOrHide(
    textView: TextView,
    @StringRes stringRes: Int? = null,
    text: CharSequence? = null,
    @ArrayRes stringArrayRes: Int = 0,
    typeface: Typeface? = null,
    @ColorInt force: Int? = null
) {
    // Explicit text takes priority; otherwise the text is resolved from this config and the
    // resource ids, and a null result hides the view.
    val result = text ?: TextHelper.resolveText(this, stringRes, stringArrayRes)
    if (result != null) {
        (textView.parent as View).isVisible = true
        textView.isVisible = true
        textView.text = result

        if (typeface != null) textView.typeface = typeface

        textView.applyTextColor(textColor, force = force)
    } else {
        textView.isGone = true
    }
}

/**
 * Extension function to simplify getting styled attributes
 */
inline fun <T> Context.withStyledAttributes(
    attrs: IntArray = R.styleable.AboutLibraries,
    defStyleAttr: Int = R.attr.aboutLibrariesStyle,
    defStyleRes: Int = R.style.AboutLibrariesStyle,
    block: TypedArray.() -> T
): T {
    return obtainStyledAttributes(null, attrs, defStyleAttr, defStyleRes).run {
        // recycle runs after block returns, so block must not keep the TypedArray for later use.
        block().also { recycle() }
    }
}

/**
 * A thread without a Looper gets null here, so it counts as not the main thread.
 */
inline val isMainThread: Boolean get() = Looper.myLooper() == Looper.getMainLooper()
