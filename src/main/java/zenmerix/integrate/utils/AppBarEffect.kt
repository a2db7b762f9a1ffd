/*
 * Animates the app bar's elevation as it scrolls. A listener registered on the layout gets each
 * change of collapse state. On API 21 and up, the bar rises to translationZ when collapsed and
 * drops to 0 in every other state.
 */
package zenmerix.integrate.utils

import android.os.Build
import com.google.android.material.appbar.AppBarLayout

fun AppBarLayout.applyStateChangeEffect(state: AppBarStateChangeListener.AppBarState, translationZ: Float) {
    val appBarLayout = this
    addOnOffsetChangedListener(object : AppBarStateChangeListener(state) {
        override fun onStateChanged(state: AppBarState) {
            if (state == AppBarState.COLLAPSED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Skips starting an animation when the bar already sits at the target value.
                    if (appBarLayout.translationZ != translationZ) {
                        appBarLayout.animate().translationZ(translationZ)
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (appBarLayout.translationZ != 0.0f) {
                        appBarLayout.animate().translationZ(0.0f)
                    }
                }
            }
        }
    })
}
