package onboarding

import android.view.View

/** The permission buttons of an onboarding page: 0 asks for the Bluetooth permissions, any other the location permission. */
class OnboardingClickListener(private val page: OnboardingView, private val button: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (button == 0) page.requestBluetoothPermissions() else page.requestLocationPermission()
    }
}
