package ui.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import m0.g_2
import te.f_2

abstract class BaseActivity : AppCompatActivity(), CloseableLifecycleOwner {

    override fun attachBaseContext(context: Context?) {
        // Every resource lookup goes through the wrapped context; a null context throws here.
        super.attachBaseContext(f_2.wrap(context!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because the inflater accepts a factory
        // only once and AppCompat installs its own there.
        initLayoutFactory()
        super.onCreate(savedInstanceState)
        // The returned instance is discarded; the call only ensures analytics is initialized.
        FirebaseAnalytics.getInstance(this)
    }

    /**
    * The layout inflation hook is installed before the original method is called.
    */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
         initLayoutFactory()
         super.onCreate(savedInstanceState, persistentState)
         FirebaseAnalytics.getInstance(this)
    }

    fun initLayoutFactory() {
        val inflater = layoutInflater
        val delegate = this.delegate

               // route view creation through the AppCompat delegate
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    inflater.factory2 = ua.e_2(delegate)
               } else {
                    val wrapped = ua.f_2(delegate)
                    inflater.setFactory2(g_2(wrapped))
               }
         }
}
