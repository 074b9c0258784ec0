/*
 * Copies every edit of the text field into the test presenter's protocolVersion, so the presenter
 * holds the field's current text; the other two callbacks do nothing.
 */
package app.bletest

import android.text.Editable
import android.text.TextWatcher
import cz.drariren.wddriver.ui.test.BleTestActivity

class BleTestTextWatcher(private val activity: BleTestActivity) : TextWatcher {

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    activity.presenter.protocolVersion = s.toString()
  }

  override fun afterTextChanged(s: Editable?) {}
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
