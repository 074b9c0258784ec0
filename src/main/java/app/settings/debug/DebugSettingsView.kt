/*
 * Extends the fragment contract with close() for the debug settings screen.
 */
package app.settings.debug

import ui.base.FragmentContract

interface DebugSettingsView : FragmentContract {
    fun close()
}
