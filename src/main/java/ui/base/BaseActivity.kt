/*
 * Base activity that wraps its context with ViewPump and installs a LayoutInflater Factory2 that
 * forwards view creation to the AppCompat delegate. The factory is set before super.onCreate runs,
 * and both onCreate overloads obtain the FirebaseAnalytics instance. Up navigation calls close()
 * from CloseableLifecycleOwner only when the subclass's isNavigationAllowed returns true.
 */
package ui.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.LayoutInflaterCompat
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : AppCompatActivity(), CloseableLifecycleOwner {

    override fun attachBaseContext(context: Context?) {
        // The non-null assertion throws NullPointerException if the framework passes a null
        // context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because a LayoutInflater accepts a factory only once and
        // AppCompat installs its own factory during onCreate if none is set yet.
        initLayoutFactory()
        super.onCreate(savedInstanceState)
        // The returned instance is discarded; the call only obtains and initializes the analytics
        // singleton for this context.
        FirebaseAnalytics.getInstance(this)
    }

    /**
    * The layout inflation hook is installed by the one-argument onCreate, which the super call reaches.
    */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
         super.onCreate(savedInstanceState, persistentState)
         FirebaseAnalytics.getInstance(this)
    }

    /** Whether the up button may leave this screen now. */
    open fun isNavigationAllowed(): Boolean = true

    override fun onSupportNavigateUp(): Boolean {
        // close() is implemented by the subclass through CloseableLifecycleOwner.
        if (isNavigationAllowed()) close()
        // Returns true even when navigation is refused, so the up event always counts as handled.
        return true
    }

    fun initLayoutFactory() {
        val inflater = layoutInflater
        val delegate = this.delegate

               // route view creation through the AppCompat delegate
               val factory = object : LayoutInflater.Factory2 {
                    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
                         delegate.createView(parent, name, context, attrs)

                    // The three-argument form delegates to the four-argument one with a null
                    // parent.
                    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
                         onCreateView(null, name, context, attrs)
               }
               // On API 26 and above the factory is set directly on the inflater; older versions
               // go through LayoutInflaterCompat.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    inflater.factory2 = factory
               } else {
                    LayoutInflaterCompat.setFactory2(inflater, factory)
               }
         }
}
