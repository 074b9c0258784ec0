/*
 * Contract for fragment views that show or hide loading, or show an error.
 */
package view

import ui.base.FragmentContract

interface LoadingView : FragmentContract {
    fun showLoading()
    fun hideLoading()
    fun showError()
}
