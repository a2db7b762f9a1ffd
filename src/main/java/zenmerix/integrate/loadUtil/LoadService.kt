package zenmerix.integrate.loadUtil

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import zenmerix.integrate.loadUtil.callback.BaseLoadState

/**
 * Shows one registered view (the target) or one of the load states in its place. The target is
 * moved into a frame that takes its place (and layout params) in its parent; the states are
 * inflated into that frame the first time they are shown.
 */
class LoadService<T : View> internal constructor(
    val target: T,
    patterns: List<BaseLoadState>,
    private val listener: BaseLoadState.OnReloadListener?
) {
    private val states = patterns.associate { it.javaClass to it.copy() }
    private val frame = FrameLayout(target.context)
    private var current: BaseLoadState? = null

    init {
        val parent = target.parent as? ViewGroup
        val index = parent?.indexOfChild(target) ?: -1
        val params = target.layoutParams
        parent?.removeViewAt(index)
        frame.addView(target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (parent != null) {
            if (params != null) parent.addView(frame, index, params) else parent.addView(frame, index)
        }
    }

    /**
     * Shows the state registered under stateClass, with message in its message view when one is
     * given. A class that was not registered is an error.
     */
    @JvmOverloads
    fun showCallback(stateClass: Class<out BaseLoadState>, message: CharSequence? = null) {
        val state = states[stateClass]
            ?: throw IllegalArgumentException("${stateClass.name} is not registered with LoadUtils")
        val view = state.createView(frame.context, frame, listener)
        if (current !== state) {
            hideCurrent()
            if (view.parent == null) frame.addView(view)
            view.visibility = View.VISIBLE
            // INVISIBLE keeps the target laid out, so a pager in it still attaches its pages
            target.visibility = View.INVISIBLE
            current = state
            state.onAttach(frame.context, view)
        }
        if (message != null) state.messageView?.text = message
    }

    /** Shows the target again. */
    fun showSuccess() {
        hideCurrent()
        target.visibility = View.VISIBLE
    }

    /** Lets binder change the view of the state registered under stateClass, here only. */
    fun setCallback(stateClass: Class<out BaseLoadState>, binder: LoadViewBinder) {
        val state = states[stateClass]
            ?: throw IllegalArgumentException("${stateClass.name} is not registered with LoadUtils")
        binder.bind(frame.context, state.createView(frame.context, frame, listener))
    }

    private fun hideCurrent() {
        current?.let {
            it.stateView?.visibility = View.GONE
            it.onDetach()
        }
        current = null
    }
}
