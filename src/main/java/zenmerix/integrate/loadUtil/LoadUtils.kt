package zenmerix.integrate.loadUtil

import android.view.View
import zenmerix.integrate.loadUtil.callback.BaseLoadState

/**
 * The load states a screen can use, and the one a registered view starts in. The application
 * builds the default set once (LoadUtils.builder() ... build()); a screen with other states builds
 * its own with LoadUtils.Builder().
 */
class LoadUtils private constructor(
    private val states: List<BaseLoadState>,
    private val defaultState: Class<out BaseLoadState>?
) {

    /**
     * Puts target under a LoadService, which shows the default state at once (the target itself
     * when there is none). A click on a state's refresh view calls listener.
     */
    @JvmOverloads
    fun <T : View> register(target: T, listener: BaseLoadState.OnReloadListener? = null): LoadService<T> {
        val service = LoadService(target, states, listener)
        if (defaultState != null) service.showCallback(defaultState) else service.showSuccess()
        return service
    }

    class Builder internal constructor(private val installAsDefault: Boolean) {
        private val states = ArrayList<BaseLoadState>()
        private var defaultState: Class<out BaseLoadState>? = null

        /** A builder for a LoadUtils of a screen's own. */
        constructor() : this(false)

        fun register(state: BaseLoadState) = apply { states.add(state) }

        fun setDefaultState(stateClass: Class<out BaseLoadState>) = apply { defaultState = stateClass }

        /** The builder from LoadUtils.builder() also makes the result the default. */
        fun build(): LoadUtils = LoadUtils(states.toList(), defaultState).also {
            if (installAsDefault) default = it
        }
    }

    companion object {
        private var default: LoadUtils? = null

        /** The set the application built with builder(); empty until then. */
        @JvmStatic
        fun getDefault(): LoadUtils = default ?: LoadUtils(emptyList(), null).also { default = it }

        /** A builder whose build() becomes the default. */
        @JvmStatic
        fun builder() = Builder(true)
    }
}
