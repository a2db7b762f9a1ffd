/*
 * Shows a full-width, centred dialog with a transparent background that holds a cycling pager of
 * advert images, built from a JSON string passed in the fragment arguments. onCreateDialog sets up
 * and styles the window, then calls initView. initView parses the "data" argument into OpenAdvert
 * items and attaches the adapter. Each page loads its picture and closes the dialog from its close
 * icon. Tapping a page records a click through SellerApi2, opens WebActivity with the advert's
 * link and title, and then dismisses the dialog.
 */
package com.teldatro.inspection.modules.main

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import zenmerix.integrate.utils.ClickThrottle
import zenmerix.integrate.utils.launchWithLifecycle
import com.google.gson.Gson
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.OpenAdvert
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.widget.infinitecycleviewpager.HorizontalInfiniteCycleViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainAdvertDialog : DialogFragment() {

    private lateinit var viewPager: HorizontalInfiniteCycleViewPager

    private fun initView(dialog: Dialog) {
        viewPager = dialog.findViewById(R.id.viewpager_main_advert)
        val advertList: List<OpenAdvert>
        try {
            // The "data" argument must hold a JSON array of OpenAdvert. Any exception while
            // parsing dismisses the dialog and returns before an adapter is set.
            advertList = Gson().fromJson<List<OpenAdvert>>(arguments?.getString("data"), AdvertListType().type)
        } catch (ex: Exception) {
            dismiss()
            return
        }
        viewPager.adapter = AdvertPagerAdapter(advertList, dialog)
        viewPager.setScrollDuration(500)
        viewPager.setMediumScaled(true)
        viewPager.setMaxPageScale(0.8f)
        viewPager.setMinPageScale(0.5f)
        viewPager.setCenterPageScaleOffset(30.0f)
        viewPager.setMinPageScaleOffset(5.0f)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The non-null assertion throws if the fragment has no context when the dialog is created.
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The content must be set before initView, which looks up viewpager_main_advert through
        // this dialog.
        dialog.setContentView(R.layout.dialog_main_advert2)
        val dialogWindow = dialog.window!!
        dialogWindow.setWindowAnimations(R.style.AnimBottom)
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The attributes are read, edited and assigned back so the window takes on full width and
        // centre gravity.
        val attributes = dialogWindow.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.CENTER
        dialogWindow.attributes = attributes
        initView(dialog)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * It is an inner class so pages can call the fragment's dismiss, context and startActivity.
     * The dialog is kept so it can be closed after navigating away.
     */
    inner class AdvertPagerAdapter(
        private val list: List<OpenAdvert>,
        private val dialog: Dialog
    ) : PagerAdapter() {

        /**
         * The inflater is built from the fragment's context when the adapter is constructed in
         * initView.
         */
        private val inflater = LayoutInflater.from(context)

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * Each page's inflated view is its own key. isViewFromObject compares it by equality, and
         * destroyItem removes the same view from the container.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.item_main_advert, container, false)
            val imageView = view.findViewById<AppCompatImageView>(R.id.iv_image)
            // This throws if an advert has no picture_url_text.
            val url = list[position].picture_url_text!!
            loadImageWithPlaceholder(imageView, url)
            view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
            view.setOnClickListener {
                ClickThrottle.throttle {
                    val addressUrl = list[position].url_address
                    // An advert with no link ignores the tap, so no click is recorded and nothing
                    // opens.
                    if (addressUrl.isNullOrEmpty()) {
                        return@throttle
                    }
                    // Open the advert page whether the goods request succeeds or fails
                    launchWithLifecycle {
                        // The click is recorded with the advert_id and "1". Both lambdas given to
                        // request build the same WebActivity intent on the main thread.
                        SellerApi2.instance.addClickNum(list[position].advert_id, "1").request(
                            { _, _ ->
                                withContext(Dispatchers.Main) {
                                    val intent = Intent(
                                        context,
                                        WebActivity::class.java
                                    )
                                    // The link is read again from the list here, not taken from
                                    // the addressUrl value checked above.
                                    intent.putExtra("url", list[position].url_address)
                                    intent.putExtra("is_share", false)
                                    intent.putExtra("title", list[position].advert_title)
                                    startActivity(intent)
                                    // The dialog is dismissed only after the web page has been
                                    // started.
                                    dialog.dismiss()
                                }
                            },
                            {
                                withContext(Dispatchers.Main) {
                                    val intent = Intent(
                                        context,
                                        WebActivity::class.java
                                    )
                                    intent.putExtra("url", list[position].url_address)
                                    intent.putExtra("is_share", false)
                                    intent.putExtra("title", list[position].advert_title)
                                    startActivity(intent)
                                    dialog.dismiss()
                                }
                            }
                        )
                    }
                }
            }
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Returning POSITION_NONE makes the pager discard and recreate every page whenever the
         * adapter reports a data change.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<OpenAdvert> type, so Gson can build typed
     * elements despite erasure.
     */
    class AdvertListType : com.google.gson.reflect.TypeToken<List<OpenAdvert>>()
}
