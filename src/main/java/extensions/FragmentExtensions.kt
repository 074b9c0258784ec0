package extensions

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

/** Starts [activity] for a result that comes back to this fragment's onActivityResult under [requestCode]. */
fun Fragment.launchActivityForResult(activity: KClass<out Activity>, requestCode: Int) =
    startActivityForResult(Intent(requireContext(), activity.java), requestCode)
