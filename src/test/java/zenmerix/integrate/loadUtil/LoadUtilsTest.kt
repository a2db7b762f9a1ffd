/*
 * The LoadUtils default is built with loading as its default state, a TextView inside a
 * FrameLayout is registered, and the states are walked in turn: loading on register, the error
 * state with its message and reload button, then the content again.
 */
package zenmerix.integrate.loadUtil

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zenmerix.integrate.BaseApplication
import zenmerix.integrate.R
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LoadUtilsTest {

    @Test
    fun registeredViewShowsLoadingThenErrorThenContent() {
        // built as App.onCreate builds it
        LoadUtils.builder().run {
            setDefaultState(LoadingLoadState::class.java)
            register(LoadingLoadState())
            register(EmptyLoadState())
            register(NetworkErrorLoadState())
            register(ErrorLoadState())
            build()
        }
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val content = TextView(parent.context)
        parent.addView(content)
        val reloads = ArrayList<Class<out BaseLoadState>>()

        // shown: visible up to the parent the screen gave
        fun shown(id: Int) = generateSequence(parent.findViewById<View>(id)) { it.parent as? View }
            .takeWhile { it !== parent }.all { it.visibility == View.VISIBLE }

        // The lambda gets the class of the state whose refresh button was clicked.
        val service = LoadUtils.getDefault().register(content) { reloads.add(it) }
        assertEquals(View.INVISIBLE, content.visibility)
        // shown() walks from the view up to, but not including, parent and needs every view on the
        // way to be visible; if no view has the id, the walk is empty and it returns true.
        assertTrue(shown(R.id.progress_view))

        service.showCallback(ErrorLoadState::class.java, "服务器繁忙")
        assertEquals("服务器繁忙", parent.findViewById<TextView>(R.id.tv_nodata).text.toString())
        assertTrue(shown(R.id.tv_nodata) && !shown(R.id.progress_view))
        parent.findViewById<View>(R.id.btn_refresh).performClick()
        // One click gives exactly one reload, naming ErrorLoadState.
        assertEquals(listOf(ErrorLoadState::class.java), reloads)

        service.showSuccess()
        assertEquals(View.VISIBLE, content.visibility)
        // The state views may stay in the tree; each only needs some hidden view between it and
        // parent.
        assertTrue(!shown(R.id.tv_nodata) && !shown(R.id.progress_view))
    }
}
