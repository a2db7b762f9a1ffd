/*
 * Wraps soft-keyboard control: showing it for a view, hiding it for an activity's focused view,
 * detecting visibility from layout changes, and clearing views the input method manager still
 * holds after a screen closes. The methods share no state, and each fetches InputMethodManager on
 * its own.
 */
package zenmerix.integrate.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import zenmerix.integrate.manager.AppManager

/**
 * 软键盘相关
 */
object KeyboardUtils {

    //显示键盘
    @JvmStatic
    fun showKeyboard(view: View?) {
        // A null view is ignored; the work is posted so that focus and the show request run later
        // on the view's message queue.
        if (view != null) {
            view.post(object : Runnable {
                override fun run() {
                    val mInputMethodManager = view.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // requestFocus fails on a non-focusable view, so focusability is forced first.
                    view.isFocusable = true
                    view.isFocusableInTouchMode = true
                    view.requestFocus()

                    mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
                }
            })
        }
    }

    //隐藏键盘
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.getCurrentFocus()
        if (view != null) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }


    //解决输入法内存泄露
    @JvmStatic
    fun clearInputMethodLeak(context: Context?) {
        if (context == null) {
            return
        }
        // Looked up from the application object, so the lookup itself holds no reference to the
        // context being cleared.
        val inputMethodManager = AppManager.instance.application
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Fields are visited in this order; a reflection error is printed and the loop moves to
        // the next name.
        val reflectFields = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        for (field in reflectFields) {
            try {
                val declaredField = inputMethodManager.javaClass.getDeclaredField(field) ?: continue
                if (!declaredField.isAccessible) {
                    declaredField.isAccessible = true
                }
                val obj = declaredField[inputMethodManager]
                // A held View from the given context is nulled, while the first held View from any
                // other context ends the loop and leaves later fields untouched; null or non-View
                // values are skipped.
                if (obj is View) {
                    if (obj.context == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        declaredField[inputMethodManager] = null // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * 检测软键盘的显示和隐藏
     */
    @JvmStatic
    fun setKeyboardShowListener(
        activity: Activity,
        listener: (Boolean) -> Unit
    ) {
        val root = activity.findViewById<View>(android.R.id.content)
        // Called on every global layout pass, so the listener may receive the same value many
        // times in a row.
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val r = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight = activity.window.decorView.rootView.height
                // Example: root height 1920 and visible bottom 1100 give 820, above 1920/3 = 640,
                // so true is reported.
                val heightDifference = screenHeight - r.bottom
                if (heightDifference > screenHeight / 3) {
                    // keyboard show
                    listener(true)
                } else {
                    // keyboard hide
                    listener(false)
                }

            }

        })
    }
}
