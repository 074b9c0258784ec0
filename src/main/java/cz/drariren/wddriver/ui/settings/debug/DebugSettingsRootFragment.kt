/*
 * Hosts the debug settings screen: a toolbar bound to navigation and a child DebugSettingsFragment
 * placed in R.id.content. onViewCreated adds the child only when no fragment tagged
 * "debug_settings" exists yet. After recreation, the child restored by the child fragment manager
 * is therefore reused rather than stacked twice. close(), from DebugSettingsView, leaves the
 * screen by navigating up.
 */
package cz.drariren.wddriver.ui.settings.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import ui.base.BaseFragment
import cz.drariren.wddriver.R
import app.settings.debug.DebugSettingsFragment
import app.settings.debug.DebugSettingsView
import kotlinx.android.synthetic.main.fragment_settings_debug.view.*

class DebugSettingsRootFragment : BaseFragment(), DebugSettingsView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_settings_debug, container, false)
    
        rootView.toolbar.setupWithNavController(findNavController())
        
        return rootView
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Without this tag check, every configuration change would add a second child on top of
        // the one the child fragment manager restores.
        if (childFragmentManager.findFragmentByTag("debug_settings") == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.content, DebugSettingsFragment(), "debug_settings")
                .commit()
        }
    }
    
    override fun close() {
        navigateUp()
    }
}
