/*
 * Lists three action values, kept by @Keep so code shrinking leaves them intact.
 */
package cz.drariren.wddriver.ui.driving

import androidx.annotation.Keep

@Keep
enum class DrivingFragmentAction {
    NONE,
    ALREADY_LOGGED_IN,
    FORCE_LOGIN,
}
