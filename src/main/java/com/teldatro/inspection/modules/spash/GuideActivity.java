/*
 * Shows a three-page guide pager with a sliding indicator and a button that opens the main screen.
 * The constructor builds the GuideFragment pages, each with an image and two texts. initData hands
 * that list to a FragmentPagerAdapter and listens to scrolling to move the indicator view between
 * three marker views. Reaching the last page enables the button and fades it in. Its click
 * handler, set in onPostInit, writes false to BooleanPref3 and starts MainActivity. The adapter,
 * the scroll listener and the last-page check all read the same fragments list.
 */
package com.teldatro.inspection.modules.spash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ActivityLauncher;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.utils.StatusBarKt;
import zenmerix.integrate.widget.TitleBar;

import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.BooleanPref3;
import com.teldatro.inspection.modules.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

@ContentLayout(R.layout.activity_guide)
public final class GuideActivity extends BaseActivity {
   /**
    * Filled in the constructor and never replaced. Its size gives the page count, and its last
    * index marks the final page.
    */
   private final ArrayList<GuideFragment> fragments;
   private HashMap _$_findViewCache;

   @Override
   public void onPostInit(Bundle savedInstanceState) {
      ((Button)this._$_findCachedViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The preference is written before the launch, so the stored value is already false
            // when MainActivity starts.
            BooleanPref3.INSTANCE.setValue(false);
            ActivityLauncher.startActivity(GuideActivity.this, MainActivity.class, 2);
         }
      });
   }

   @Override
   public void initData(Bundle savedInstanceState) {
      StatusBarKt.setStatusBarLightMode(this, true);
      View view_selected = this._$_findCachedViewById(R.id.view_selected);
      View view_temp1 = this._$_findCachedViewById(R.id.view_temp1);
      // Places the indicator from the first marker before any scroll happens; onPageScrolled moves
      // it from then on.
      view_selected.setX(view_temp1.getX());
      view_selected = this._$_findCachedViewById(R.id.view_selected);
      view_temp1 = this._$_findCachedViewById(R.id.view_temp1);
      view_selected.setX(view_temp1.getY());
      ViewPager view_pager = (ViewPager)this._$_findCachedViewById(R.id.view_pager);
      view_pager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
         @Override
         public int getCount() {
            return GuideActivity.this.fragments.size();
         }

         @Override
         public GuideActivity.GuideFragment getItem(int position) {
            // Returns the prebuilt instance rather than a new one. FragmentPagerAdapter calls
            // getItem only when it has no fragment stored for that position.
            Object fragment = GuideActivity.this.fragments.get(position);
            return (GuideActivity.GuideFragment)fragment;
         }
      });
      ((ViewPager)this._$_findCachedViewById(R.id.view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Slide the indicator between the markers of the current and the next page
            float nextX;
            View view;
            View target;
            View view_selected;
            // position is the page on the left of the swipe, and positionOffset runs from 0 toward
            // 1 as the next page slides in. For example, with view_temp1 at x 100, view_temp2 at x
            // 300 and offset 0.5, nextX is 100 + 200 * 0.5 = 200, halfway between the markers.
            switch (position) {
               case 0:
                  view = GuideActivity.this._$_findCachedViewById(R.id.view_temp1);
                  float currentX = view.getX();
                  target = GuideActivity.this._$_findCachedViewById(R.id.view_temp2);
                  nextX = currentX + (target.getX() - currentX) * positionOffset;
                  view_selected = GuideActivity.this._$_findCachedViewById(R.id.view_selected);
                  view_selected.setX(nextX);
                  break;
               case 1:
                  view = GuideActivity.this._$_findCachedViewById(R.id.view_temp2);
                  currentX = view.getX();
                  target = GuideActivity.this._$_findCachedViewById(R.id.view_temp3);
                  nextX = currentX + (target.getX() - currentX) * positionOffset;
                  view_selected = GuideActivity.this._$_findCachedViewById(R.id.view_selected);
                  view_selected.setX(nextX);
                  break;
               // The last page has no next marker, so the indicator is pinned to the third one.
               case 2:
                  view = GuideActivity.this._$_findCachedViewById(R.id.view_selected);
                  target = GuideActivity.this._$_findCachedViewById(R.id.view_temp3);
                  view.setX(target.getX());
            }

         }

         @Override
         public void onPageSelected(int position) {
            // With three pages the last index is 2. Nothing disables the button when the user
            // pages back, so once reached it stays usable.
            if (position == CollectionsKt.getLastIndex(GuideActivity.this.fragments)) {
               Button btn_next = (Button)GuideActivity.this._$_findCachedViewById(R.id.btn_next);
               btn_next.setEnabled(true);
               ((Button)GuideActivity.this._$_findCachedViewById(R.id.btn_next)).animate().alpha(1.0F);
            }

         }

         @Override
         public void onPageScrollStateChanged(int state) {
         }
      });
   }

   @Override
   public TitleBar createTitleBar() {
      return null;
   }

   /**
    * Pages are set up here, before any view exists, so their arguments are already present when
    * onCreateView calls requireArguments. Pager order follows the add order.
    */
   public GuideActivity() {
      ArrayList<GuideFragment> list = new ArrayList();
      GuideFragment fragment = new GuideFragment();
      fragment = fragment.setup(R.mipmap.ic_guide_2, "快速加油", "享实惠");
      list.add(fragment);
      fragment = new GuideFragment();
      fragment = fragment.setup(R.mipmap.ic_guide_1, "智慧检车", "免排队");
      list.add(fragment);
      fragment = new GuideFragment();
      fragment = fragment.setup(R.mipmap.ic_guide_3, "更多服务", "省时省力省钱");
      list.add(fragment);
      this.fragments = list;
   }

   /**
    * Same lazy lookup cache as used for the button, markers and pager. A null lookup is stored but
    * retried on the next call.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   /**
    * This fragment holds the image and the two texts set by setup, and onCreateView reads them.
    * setup must therefore run before the view is created.
    * A page rebuilt after a rotation reads them back from its arguments.
    */
   public static final class GuideFragment extends BaseFragment {
      private String title;
      private String content;
      private int imageRes;
      private HashMap viewCache;

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View v = inflater.inflate(R.layout.fragment_guide, container, false);
         // The fields are reloaded from the arguments, so a page the system rebuilt without
         // calling setup still shows its content. requireArguments throws IllegalStateException
         // when no arguments were set.
         this.imageRes = this.requireArguments().getInt("imageRes");
         this.title = this.requireArguments().getString("title");
         this.content = this.requireArguments().getString("content");
         ImageView iv_image = (ImageView)v.findViewById(R.id.iv_image);
         TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
         TextView tv_content = (TextView)v.findViewById(R.id.tv_content);
         iv_image.setImageResource(this.imageRes);
         tv_title.setText(this.title);
         tv_content.setText(this.content);
         return v;
      }

      /**
       * Returns this so the constructor can create and configure a page in one chained call.
       */
      public final GuideActivity.GuideFragment setup(int image, String title, String content) {
         this.imageRes = image;
         this.title = title;
         this.content = content;
         // Kept in the arguments as well, which the system hands back when it rebuilds the page
         // after a rotation.
         Bundle arguments = new Bundle();
         arguments.putInt("imageRes", image);
         arguments.putString("title", title);
         arguments.putString("content", content);
         this.setArguments(arguments);
         return this;
      }

      /**
       * The null check lets this run safely when no cache was ever created.
       */
      public void clearCache() {
         HashMap cache = this.viewCache;
         if (cache != null) {
            cache.clear();
         }

      }

      /**
       * Runs after the parent's teardown, so no cached views are kept for a view hierarchy that is
       * already destroyed.
       */
      @Override
      public void onDestroyView() {
         super.onDestroyView();
         this.clearCache();
      }
   }
}
