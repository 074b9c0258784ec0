package actions

import androidx.annotation.StringRes
import com.mikepenz.iconics.typeface.IIcon
import cz.drariren.wddriver.R

/** One way to log in that the login screen offers: its title, text, icon and the action its button starts. */
class LoginActionItem(
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int,
    val order: Int,
    val icon: IIcon,
    val action: Action
) {
    enum class Action(@StringRes val buttonText: Int) {
        GenerateKey(R.string.login_generate_key_button),
        ScanQr(R.string.login_scan_qr_button)
    }
}
