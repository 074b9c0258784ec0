package app.pushtest

import app.driver.ErrorResult
import app.driver.Result
import app.driver.TypedSuccessResult
import cz.drariren.wddriver.ui.settings.push_testing.PushTestingSettingsPresenter

class SubscribeResultContinuation(
    private val result: Result,
    private val presenter: PushTestingSettingsPresenter
){

    suspend fun invokeSuspend() {
        if (result.isSuccess) {
            // Assumes a successful result is always a TypedSuccessResult carrying a String. The generic
            // cast is not checked at runtime.
            val sr = (result as TypedSuccessResult<String>)
            presenter.view?.showMessage("Subscribe OK, result=${sr.value}")
        } else {
            val er = result as ErrorResult
            presenter.view?.showMessage("Subscribe FAILED: ${er.error?.message}")
        }
        // Runs on both paths, so the progress indicator is cleared whether the subscribe succeeded
        // or failed.
        presenter.view?.setProgressVisible(false)
    }
}
