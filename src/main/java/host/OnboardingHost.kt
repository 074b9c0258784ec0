package host

import ui.base.FragmentContract

/** The onboarding screen that hosts the pages: it moves between them, shows the bottom bar's button and closes. */
interface OnboardingHost : FragmentContract {

    /** Which button the bottom bar shows on the right. */
    enum class ButtonState { ARROW_RIGHT, FINISH, GONE }

    fun goToPage(position: Int)

    fun applyButtonState(state: ButtonState)

    fun close()
}
