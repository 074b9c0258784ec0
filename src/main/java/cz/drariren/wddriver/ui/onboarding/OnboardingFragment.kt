/*
 * Hosts the onboarding pager. The fragment builds its own presenter in onCreate, attaches itself
 * as that presenter's view and releases it in onDestroy. Page changes go through onPageSelected,
 * which picks a bottom-bar button state from the page index, the platform checks and the granted
 * permissions, then applies it back through the presenter's view. The arrows move the pager by one
 * page, the finish button navigates away, and results for one request code are handed to the
 * second page's fragment.
 */
package cz.drariren.wddriver.ui.onboarding

import pager.CachingFragmentPagerAdapter
import pager.MainPagerAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import ui.base.BaseFragment
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import app.di.DaggerAppComponent
import draratia.hide
import host.OnboardingHost
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_onboarding.*
import kotlinx.android.synthetic.main.fragment_onboarding.view.*
import app.measurement.AppUtils

class OnboardingFragment : BaseFragment(), OnboardingHost, ViewPager.OnPageChangeListener {

    @Inject
    lateinit var presenter: OnboardingPresenter

    override fun goToPage(position: Int) {
        pager.setCurrentItem(position, true)
    }

    override fun applyButtonState(state: OnboardingHost.ButtonState) {
        // Starting a delayed transition here animates the visibility changes below inside
        // bottom_bar. Using INVISIBLE rather than GONE for the right arrow keeps its space, so the
        // bar's layout does not shift.
        TransitionManager.beginDelayedTransition(bottom_bar, null)
        when(state) {
            OnboardingHost.ButtonState.ARROW_RIGHT -> {
                onboarding_navigate_right.visibility = View.VISIBLE
                onboarding_finish.hide()
            }
            OnboardingHost.ButtonState.FINISH -> {
                onboarding_navigate_right.visibility = View.INVISIBLE
                onboarding_finish.visibility = View.VISIBLE
            }
            OnboardingHost.ButtonState.GONE -> {
                onboarding_navigate_right.visibility = View.INVISIBLE
                onboarding_finish.hide()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // Inside with, view and app resolve through the presenter, whose view is this fragment
        // after onCreate attaches it. The S branch is tested first, so where both platform checks
        // hold, only hasRequiredPermissions decides page 1. For example, on that platform without
        // the required permissions, page 1 gets GONE and shows neither the forward arrow nor
        // finish.
        with(presenter) {
            when {
                position == 0 -> view?.applyButtonState(OnboardingHost.ButtonState.ARROW_RIGHT)
                AppUtils.isAtLeastS() && position == 1 ->
                    view?.applyButtonState(
                        if (AppUtils.hasRequiredPermissions(app)) OnboardingHost.ButtonState.FINISH
                        else OnboardingHost.ButtonState.GONE
                    )
                AppUtils.isAtLeastMarshmallow() && position == 1 -> {
                    // The second page can be finished once fine location access is granted
                    val granted = view?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED
                    view?.applyButtonState(
                        if (granted) OnboardingHost.ButtonState.FINISH
                        else OnboardingHost.ButtonState.GONE
                    )
                }
                // On platforms that fail both checks, page 1 shows finish with no permission
                // check. Any index past 1 falls back to the arrow.
                position == 1 -> view?.applyButtonState(OnboardingHost.ButtonState.FINISH)
                else -> view?.applyButtonState(OnboardingHost.ButtonState.ARROW_RIGHT)
            }
        }
    }

    override fun close() {
        navigateTo(R.id.action_onboarding_driver)
    }

    /**
     * Location permission is handled by the second page, so the result is forwarded to the second page's fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Check if this is the location permission request from the second page
        if(requestCode == 66)
            (pager.adapter as CachingFragmentPagerAdapter?)
                ?.fragments?.get(1)?.onActivityResult(requestCode, resultCode, data)
        else
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (App.component as DaggerAppComponent).apply {
            // The presenter is built by hand from the component and then attached. After that, the
            // presenter's view calls, including those in onPageSelected, reach this fragment.
            presenter = OnboardingPresenter(appProvider.get(), sessionManager = createDatabaseRepository())
        }.also {
            presenter.attach(view = this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding, container, false).apply {
            // Inside apply, pager means the freshly inflated layout's view, because the fragment's
            // own view is not set until this method returns. The click lambdas run later, so they
            // use the fragment's pager.
            pager.adapter = MainPagerAdapter(fm = childFragmentManager)

            // Set up the view pager
            pager.offscreenPageLimit = 0
            pager.addOnPageChangeListener(this@OnboardingFragment)

            onboarding_navigate_left.setOnClickListener { goToPage(this@OnboardingFragment.pager.currentItem - 1) }
            onboarding_navigate_right.setOnClickListener { goToPage(this@OnboardingFragment.pager.currentItem + 1) }
            onboarding_finish.setOnClickListener { close() }

            // The finish button stays hidden until a page state shows it
            onboarding_finish.hide()

            // Below Marshmallow the bottom bar is hidden and the pager moves on after a delay
            if (!AppUtils.isAtLeastMarshmallow()) {
                bottom_bar.hide()
                // This runs once, two seconds after the view is created, and moves from page 0 to
                // page 1, since the bar holding the arrows is hidden.
                postDelayed({ goToPage(pager.currentItem + 1) }, 2000)
            }

            requireActivity().window.statusBarColor = AppUtils.getColor(requireActivity(), R.color.background_onboarding)
        }
    }

    override fun onDestroy() {
        // Releases the presenter attached in onCreate before the fragment itself is torn down.
        presenter.release()
        super.onDestroy()
    }

    companion object {
        const val START_PAGE = 0
    }

    override fun onPageScrollStateChanged(state: Int) { }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
}
