/*
 * Hosts three shopping fragments in one frame and switches between them from a radio group.
 * initData fills the fragment list once, adds the fragments to the frame, and wires the group so
 * each checked button shows the fragment at its index: main 0, classification 1, order 2. A
 * broadcast with action "shopping" forces the classification tab. The checkedId field is read and
 * updated only by the group listener, so a repeated check of the same button does nothing.
 */
package com.teldatro.inspection.modules.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.utils.FragmentUtils;
import zenmerix.integrate.widget.TitleBar;

import com.teldatro.inspection.R;
import com.teldatro.inspection.modules.shopping.fragment.ShopClassificationFragment;
import com.teldatro.inspection.modules.shopping.fragment.ShopMainFragment;
import com.teldatro.inspection.modules.shopping.fragment.ShopOrderFragment;

import java.util.ArrayList;
import java.util.HashMap;

@ContentLayout(R.layout.activity_shop_mian)
public final class ShopMainActivity extends zenmerix.integrate.base.BaseActivity {

   /**
    * The switch cases and the receiver use fixed indexes into this list, so reordering the adds
    * changes which button shows which fragment.
    */
   private final ArrayList<BaseFragment> fragments = new ArrayList();
   
   // The main tab is selected first
   private int checkedId = R.id.rb_item_main;

   @Override
   public TitleBar createTitleBar() {
      return null;
   }

   @Override
   public void initData(Bundle savedInstanceState) {
      // Keeps the three fragments from being added a second time if initData runs again on this
      // instance.
      if (this.fragments.isEmpty()) {
         this.fragments.add(new ShopMainFragment());
         this.fragments.add(new ShopClassificationFragment());
         this.fragments.add(new ShopOrderFragment());
      }

      FragmentUtils.addFragments(this.getSupportFragmentManager(), this.fragments, R.id.frame_layout, 0);
      ((RadioGroup)this._$_findCachedViewById(R.id.navigation_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public final void onCheckedChanged(RadioGroup group, int checkedId) {
            // The parameter shadows the field, hence the qualified name. An unchanged id returns
            // without switching. An id matching no case is still stored but shows nothing new.
            if (ShopMainActivity.this.checkedId != checkedId) {
               ShopMainActivity.this.checkedId = checkedId;
               switch (checkedId) {
                  case R.id.rb_item_classification:
                     FragmentUtils.switchFragment(1, ShopMainActivity.this.fragments);
                     break;
                  case R.id.rb_item_main:
                     FragmentUtils.switchFragment(0, ShopMainActivity.this.fragments);
                     break;
                  case R.id.rb_item_order:
                     FragmentUtils.switchFragment(2, ShopMainActivity.this.fragments);
               }

            }
         }
      });
      this.registerReceiver(broadcastReceiver, new IntentFilter("shopping"));
   }

   /**
    * Set as a field initializer during construction, so it already exists when initData registers
    * it.
    */
   private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent == null) {
            return;
         }

         ((RadioGroup)ShopMainActivity.this._$_findCachedViewById(R.id.navigation_group)).check(R.id.rb_item_classification);
         // check() fires the group listener, which switches only when the id changed. This direct
         // switch still shows classification when that button was already checked.
         FragmentUtils.switchFragment(1, ShopMainActivity.this.fragments);
      }
   };
   private HashMap _$_findViewCache;

   /**
    * Looks a view up once and keeps it in a lazily created map keyed by the boxed id. A null
    * result is stored but looked up again on the next call, since get returns null in both cases.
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
}
