/*
 * Supplies onboarding pages: two on Marshmallow and newer, one on older versions. Each page is a
 * new OnboardingFragment2 tagged with its position under "pager_adapter_position", so the fragment
 * can tell which step it shows.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.measurement.AppUtils
import reflection.put
import onboarding.OnboardingFragment2

class MainPagerAdapter(fm: FragmentManager) : CachingFragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return if (AppUtils.isAtLeastMarshmallow())
            2
        else
            1
    }

    override fun getItem(position: Int): Fragment {
        val f = OnboardingFragment2()
        f.put("pager_adapter_position" to position)
        return f
    }
}
