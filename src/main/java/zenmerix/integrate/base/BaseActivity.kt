/*
 * Base activity that sets up the window, orientation, layout, background, swipe-back and title bar
 * from class annotations and overridable hooks, then runs the Loadable init hooks. onCreate builds
 * the UI first and then calls initView and initData. onPostCreate later calls onPostInit. Each
 * stage has its own try, so a failure is logged and toasted only in debuggable builds. One loading
 * overlay, held in loadingTip, is added to and removed from the decor view on the main dispatcher.
 */
package zenmerix.integrate.base

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import zenmerix.integrate.R
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.swipeback.ParallaxListener
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.parallaxBack.widget.ParallaxBackLayout
import zenmerix.integrate.utils.DefaultInt
import zenmerix.integrate.utils.ImmersiveHelper
import zenmerix.integrate.utils.InheritedFlag
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.Priority
import zenmerix.integrate.utils.isTranslucentStatus
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.overrideFinishAnimation
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.widget.TitleBar
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers

/**
 *
 * :onPostInit:(后面的操作可能需要前面的数据，有前后关系时使用) (非必要尽量不要修改该方法)
 * :initData:(init开头的方法都是初始化某一模块数据)
 */
@SwipeBackEnabled(true)
@DefaultInt(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@InheritedFlag(true)
abstract class BaseActivity : AppCompatActivity(),Loadable, ParallaxBackLayout.SwipeCallback {
	/**
	 * Created only when getLayoutId() is not -1 and setup reaches initParallaxBack; cleared in
	 * onDestroy.
	 */
	var parallaxBackLayout: ParallaxBackLayout? = null
		private set

	/**
	 * Stays null when createTitleBar returns null, when getLayoutId() is -1, or when setup throws
	 * before addTitleBar.
	 */
	var titleBar:TitleBar? = null
		private set

	/**
	 * Read by reflection from the concrete class's InheritedFlag annotation; a missing annotation
	 * gives false.
	 */
	val isTranslucentStatus: Boolean get() = this::class.java.getAnnotation(InheritedFlag::class.java)?.value == true

	private var backPressExit = true

	/**
	 * The single overlay shared by showTipLoading and hideTipLoading; it is non-null while the
	 * overlay is shown or fading out.
	 */
	private var loadingTip: View? = null
	/**
	 * Starts at 0, so the first back press on the bottom activity always shows the exit toast.
	 */
	private var lastBackPressTime: Long = 0

	init {
		// Runs at construction, before onCreate inflates any layout.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
	}

	@CallSuper
	override fun initData(savedInstanceState: Bundle?){
		super.initData(savedInstanceState)
	}
	/**
	 * 在 onPostCreate 中调用，抛出的异常会被捕获
	 * @param savedInstanceState Bundle?
	 */
	override fun onPostInit(savedInstanceState: Bundle?){
		super.onPostInit(savedInstanceState)
	}
	/**
	 * Inserts the bar at index 0 of the content view's parent so it sits above the content; that
	 * parent must be a LinearLayout, otherwise the cast throws and onCreate's catch logs it.
	 */
	private fun addTitleBar() {
		titleBar = createTitleBar()
		titleBar?.let {
			val contentView = findViewById<View>(android.R.id.content)
			val rootView =
				contentView.parent
			(rootView as LinearLayout).addView(it, 0)
		}
	}

	/**
	 * The back action is added only when AppManager's stack holds more than one activity, so the
	 * first activity gets a bar without it; overriding to return null shows no bar.
	 */
	open fun createTitleBar(): TitleBar? {
		val titleBar = TitleBar(this)
		if (AppManager.instance.activityStack.size > 1) {
			titleBar.setDefaultBackAction()
		}
		return titleBar
	}

	override fun getLayoutId() = super.getLayoutId()

	/**
	 * If an overlay already exists it is reused: its listener is cleared so hideTipLoading's
	 * removal callbacks are detached, it fades back to 1, and only the message is updated.
	 * Otherwise a new view is inflated to fill the decor view and faded in from 0.
	 */
	@SuppressLint("InflateParams")
	fun showTipLoading(message: CharSequence?=null, cancelable: Boolean=false) {
		launchWithLifecycle(context = Dispatchers.Main) {
			if (loadingTip != null) {
				loadingTip!!.animate().setListener(null).alpha(1.0f)
				if (message.isNullOrEmpty()) {
					loadingTip!!.findViewById<TextView>(R.id.tv_message).makeGone()
				} else {
					loadingTip!!.findViewById<TextView>(R.id.tv_message).apply {
						text = message
						visibility = View.VISIBLE
					}
				}
				return@launchWithLifecycle
			}
			loadingTip = layoutInflater.inflate(R.layout.view_tip, null)
			loadingTip!!.layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			)
			val lottieAnimationView =
				loadingTip!!.findViewById<LottieAnimationView>(R.id.view_lottie)
			// Below API 21 the animation view is hidden and only the message shows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				lottieAnimationView.setAnimation(R.raw.lottie_tip)
				lottieAnimationView.setMinAndMaxFrame(0,239)
				lottieAnimationView.setRepeatMode(LottieDrawable.RESTART)
				lottieAnimationView.repeatCount = LottieDrawable.INFINITE
				lottieAnimationView.setSpeed(1.5f)
				lottieAnimationView.playAnimation()
			} else {
				lottieAnimationView.makeGone()
			}
			if (message.isNullOrEmpty()) {
				loadingTip!!.findViewById<TextView>(R.id.tv_message).makeGone()
			} else {
				loadingTip!!.findViewById<TextView>(R.id.tv_message).text =
					message
			}
			// The empty listener makes the overlay consume taps so views beneath cannot be
			// touched; a cancelable overlay lets taps through.
			if (!cancelable) {
				loadingTip!!.setOnClickListener {}
			}
			loadingTip!!.alpha = 0.0f
			(window.decorView as FrameLayout).addView(loadingTip)
			loadingTip!!.animate().alpha(1.0f)
		}
	}

	/**
	 * Shows the resolved string with the default, non-cancelable setting.
	 */
	fun showTipLoadingRes(id: Int) {
		showTipLoading(getString(id))
	}

	/**
	 * Skipped once destroyed. Removal happens on animation end or cancel and resets loadingTip, so
	 * the next show inflates a fresh view.
	 */
	fun hideTipLoading() {
		if (!isDestroyed) {
			launchWithLifecycle(context = Dispatchers.Main) {
				if (loadingTip == null) return@launchWithLifecycle
				loadingTip!!.animate().alpha(0.0f).setListener(object : Animator.AnimatorListener {
					override fun onAnimationStart(animation: Animator) {}
					override fun onAnimationEnd(animation: Animator) {
						(window.decorView as FrameLayout).removeView(loadingTip)
						loadingTip = null
					}

					override fun onAnimationCancel(animation: Animator) {
						(window.decorView as FrameLayout).removeView(loadingTip)
						loadingTip = null
					}

					override fun onAnimationRepeat(animation: Animator) {}
				})
			}
		}
	}
	override fun finish() {
		super.finish()
		overrideFinishAnimation()
	}

	/**
	 * Called from onPause; overrides must call super so the analytics agent still gets the pause.
	 */
	@CallSuper
	open fun pauseStatistics(){
		MobclickAgent.onPause(this)
	}
	@CallSuper
	open fun resumeStatistics(){
		MobclickAgent.onResume(this)
	}
	@CallSuper
	override fun onBackPressed() {
		// For the bottom activity, a second press within 2000 ms exits: a press at 10000 ms
		// toasts, one at 11500 ms (gap 1500) exits, and one at 12500 ms (gap 2500) would toast
		// again.
		if(backPressExit){
			if (AppManager.instance.activityPrevious == null) {
				val currentTime = System.currentTimeMillis()
				if (currentTime - lastBackPressTime > 2000) {
					Toast.makeText(this@BaseActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show()
					lastBackPressTime = currentTime
				} else {
					super.onBackPressed()
				}
			}else{
				super.onBackPressed()
			}
		}
	}
	private fun initParallaxBack() {
		// Swipe-back is on only if the concrete class's SwipeBackEnabled value is true; this
		// activity receives the swipe callbacks.
		parallaxBackLayout = ParallaxBackLayout(this).apply {
			attachToActivity(this@BaseActivity)
			setParallaxListener(ParallaxListener(this@BaseActivity))
			edgeMode = 1
			setEdgeSize(1)
			scrollMode = 1
			// 通过注解设置是否开启侧滑
			swipeEnabled = this@BaseActivity::class.java.getAnnotation(SwipeBackEnabled::class.java)?.value == true
			setSwipeCallback(this@BaseActivity)
		}
	}

	@CallSuper
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// 状态栏沉浸判断
		if (isTranslucentStatus&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			val decorView = window.decorView
			decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.statusBarColor = Color.TRANSPARENT
		}
		// -10 表示不设置屏幕方向
		this::class.java.getAnnotation(DefaultInt::class.java)?.value.apply {
			if(this != -10) {
				requestedOrientation = this ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			}
		}

		try{
			// When getLayoutId() is -1, the layout, background, swipe-back and title bar are all
			// skipped, but initView and initData still run below.
			if(getLayoutId()!= -1){
				setContentView(getLayoutId())
				// 背景色
				this::class.java.getAnnotation(Priority::class.java)?.value?.let {
					this@BaseActivity.window.setBackgroundDrawableResource(it)
				}
				// With the call parentheses this resolves to the imported isTranslucentStatus
				// function, not the Boolean property above.
				if (isTranslucentStatus()) {
					ImmersiveHelper.applyTo(this)
				}
				initParallaxBack()
				addTitleBar()
			}
		}catch (e:Exception){
			Log.e("ActivityCreate", "ERROR", e)
			runIfDebuggable { showToast("Activity初始化UI异常") }
		}
		// Kept in its own try so the init hooks still run after a UI setup failure.
		try{
			initView(savedInstanceState)
			initData(savedInstanceState)
		}catch (e:Exception){
			Log.e("ActivityInit", "ERROR", e)
			runIfDebuggable { showToast("ActivityUI配置异常") }
		}
	}

	@CallSuper
	override fun onDestroy() {
		parallaxBackLayout = null
		KeyboardUtils.clearInputMethodLeak(this)
		super.onDestroy()
	}

	override fun onPause() {
		super.onPause()
		pauseStatistics()
	}

	@CallSuper
	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		try{
			// Runs after onCreate has finished, so it can use what initView and initData prepared.
			onPostInit(savedInstanceState)
		}catch (e:Exception){
			Log.e("ActivityInit", "ERROR", e)
			runIfDebuggable { showToast("Activity数据配置异常") }
		}
	}

	override fun onResume() {
		super.onResume()
		resumeStatistics()
	}

	override fun onStateChanged(state: Int) {
		// Only state 1 hides the soft keyboard; other states are ignored.
		if (state == 1) {
			KeyboardUtils.hideKeyboard(this)
		}
	}

	open override fun onSwipeProgress(progress: Float) {}
	override fun getOrder(): Int {
		return super.getOrder()
	}

}
