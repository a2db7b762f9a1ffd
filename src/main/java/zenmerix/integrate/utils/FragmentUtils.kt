/*
 * addFragments adds each fragment that is not yet added, tagged with its class name and index, and
 * sets which one is visible in a single transaction. switchFragment later only toggles visibility,
 * using the manager of the first added fragment, and does nothing if none is added. An index out
 * of range hides every fragment.
 */
package zenmerix.integrate.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Tabs made of fragments in one container: all are added once, one is shown at a time.
 */
object FragmentUtils {

    @JvmStatic
    fun addFragments(manager: FragmentManager, fragments: List<Fragment>, containerId: Int, showIndex: Int) {
        val transaction = manager.beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            if (!fragment.isAdded) transaction.add(containerId, fragment, fragment.javaClass.name + index)
            if (index == showIndex) transaction.show(fragment) else transaction.hide(fragment)
        }
        // This commits even after the state is saved, at the risk of losing this change.
        transaction.commitAllowingStateLoss()
    }

    @JvmStatic
    fun switchFragment(showIndex: Int, fragments: List<Fragment>) {
        val manager = fragments.firstOrNull { it.isAdded }?.parentFragmentManager ?: return
        val transaction = manager.beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            if (fragment.isAdded) {
                if (index == showIndex) transaction.show(fragment) else transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }
}
