/*
 * Base fragment that inflates getLayoutId(), then in onViewCreated runs initView, initData and
 * onPostInit, with failures logged and toasted only in debuggable builds. The visibility hint is
 * stored and turned into onVisible or onInvisible, but only after initialization. lazyLoad runs on
 * the first resume. Loading calls are forwarded to a BaseActivity host.
 */
package zenmerix.integrate.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showToast
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment(), Loadable {
	private var rootView: View? = null
	/**
	 * Set only after onPostInit succeeds, so visibility changes before that are only recorded.
	 */
	private var isInitialized = false//是否初始化完成
	private var isUserVisibleHint = false//当前Fragment是否可见
	private var isFirstResumed = false
	private var titleText:CharSequence = "未指定"

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View?{
		var view:View?=null
		// When getLayoutId() is -1 or inflation fails, a null view is returned, and no init hooks
		// run.
		if (getLayoutId() != -1) {
			try {
				view = inflater.inflate(getLayoutId(), container, false)
				rootView = view
			}catch (e:Exception){
				Log.e("FragmentCreate", "ERROR", e)
				runIfDebuggable { showToast("Fragment初始化UI异常") }
			}
		}
		return view
	}

	override fun onPause() {
		super.onPause()
		MobclickAgent.onPageEnd(javaClass.name)
	}

	override fun onResume() {
		super.onResume()
		// The flag is per instance, so three resumes give one lazyLoad.
		if(!isFirstResumed){
			isFirstResumed = true
			onFirstResume()
		}
		MobclickAgent.onPageStart(javaClass.name)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		if(null!= rootView){
			try{
				initView(savedInstanceState)
				initData(savedInstanceState)
			}catch (e:Exception){
				Log.e("FragmentInit", "ERROR", e)
				runIfDebuggable { showToast("Fragment配置UI异常") }
			}
			try{
				onPostInit(savedInstanceState)
				isInitialized = true
				// Replays the hint received before initialization.
				if(isUserVisibleHint){
					onVisible()
				}else{
					onInvisible()
				}
			}catch (e:Exception){
				Log.e("FragmentInit", "ERROR", e)
				runIfDebuggable { showToast("Fragment数据配置异常") }
			}
		}
	}

	@CallSuper
	open fun onFirstResume(){
		lazyLoad()
	}

	/**
	 * Loads what the fragment shows the first time it is resumed, which in a pager is when it is
	 * first shown.
	 */
	open fun lazyLoad() {}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		isUserVisibleHint = isVisibleToUser
		// After initialization, every call fires a callback, even when the value repeats.
		if (isInitialized) {
			if (isVisibleToUser) {
				onVisible()
			} else {
				onInvisible()
			}
		}
	}
	open fun onVisible() {}

	open fun onInvisible() {}

	fun isInitializedState() = isInitialized

	protected fun isUserVisibleState() = isUserVisibleHint

	/**
	 * Returns this so calls can be chained.
	 */
	fun setTitle(text:CharSequence):BaseFragment{
		titleText = text
		return this
	}

	@CallSuper
	override fun initData(savedInstanceState: Bundle?){
		super.initData(savedInstanceState)
	}

	/**
	 * 在 onViewCreated 中 initData 之后调用，抛出的异常会被捕获
	 * @param savedInstanceState Bundle?
	 */

	override fun onPostInit(savedInstanceState: Bundle?){
		super.onPostInit(savedInstanceState)
	}
	override fun getOrder(): Int {
		return super.getOrder()
	}
	open fun getTitle2():CharSequence{
		return titleText
	}
	fun showTipLoading(message: CharSequence?=null,cancelable:Boolean=false){
		// Does nothing when there is no host or the host is not a BaseActivity.
		if(activity is BaseActivity){
			(activity as BaseActivity).showTipLoading(message,cancelable)
		}
	}
	fun hideLoading() {
		if(activity is BaseActivity){
			(activity as BaseActivity).hideTipLoading()
		}
	}

}
