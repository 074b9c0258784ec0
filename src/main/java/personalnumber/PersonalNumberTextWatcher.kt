package personalnumber

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.button.MaterialButton
import cz.drariren.wddriver.R

/** Enables the prompt's confirm button, at full alpha, only while a number is typed. */
class PersonalNumberTextWatcher(private val root: View) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        root.findViewById<MaterialButton>(R.id.confirm_button).apply {
            isEnabled = !s.isNullOrBlank()
            alpha = if (isEnabled) 1.0f else 0.5f
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
