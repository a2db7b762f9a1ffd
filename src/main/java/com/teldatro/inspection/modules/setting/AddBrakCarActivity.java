/*
 * Screen for entering a bank card number. initData shows the bank name from BankNamePref, or from
 * BankNameFallbackPref when that is empty, and wires two clicks. The submit button checks the
 * number field, then passes checkLoginStatus a callback that starts AddBrakCardNumberActivity with
 * the number as the "cardnum" extra. The info icon opens a one-button explanation dialog. Every
 * view lookup goes through findCachedView, which keeps views in viewCache for the activity's
 * lifetime.
 */
package com.teldatro.inspection.modules.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ActivityLauncher;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.utils.ResourcesKt;
import zenmerix.integrate.utils.ToastKt;
import zenmerix.integrate.utils.ToastUtils;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.BankNameFallbackPref;
import com.teldatro.inspection.entity.BankNamePref;
import com.teldatro.inspection.utils.LoginStatusUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

@ContentLayout(R.layout.activity_add_brakcar)
public final class AddBrakCarActivity extends BaseActivity {
   private HashMap viewCache;

   @Override
   public void initData(Bundle bundle) {
      CharSequence savedName = (CharSequence)BankNamePref.INSTANCE.getValue();
      int isEmpty;
      // A null or zero-length saved name counts as empty and selects the fallback preference.
      if(savedName == null || savedName.length() == 0) {
         isEmpty = 1;
      } else {
         isEmpty = 0;
      }

      if(isEmpty == 0) {
         TextView bankNameView = (TextView)this.findCachedView(R.id.tv_bank_name);
         bankNameView.setText((CharSequence)String.valueOf(BankNamePref.INSTANCE.getValue()));
      } else {
         TextView bankNameView = (TextView)this.findCachedView(R.id.tv_bank_name);
         // String.valueOf turns a null fallback value into the text "null".
         bankNameView.setText((CharSequence)String.valueOf(BankNameFallbackPref.INSTANCE.getValue()));
      }

      Button withdrawButton = (Button)this.findCachedView(R.id.tv_new_withdraw_bank_tixian);
      withdrawButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            EditText cardNumView = (EditText)AddBrakCarActivity.this.findCachedView(R.id.et_bank_num);
            CharSequence cardNum = cardNumView.getText();
            int isCardNumEmpty;
            if(cardNum != null && cardNum.length() != 0) {
               isCardNumEmpty = 0;
            } else {
               isCardNumEmpty = 1;
            }

            // Checks run in order: an empty field shows one toast and stops, and otherwise fewer
            // than 15 characters shows another toast. Every character counts toward the length,
            // spaces included, so a 14-character entry is rejected and a 15-character entry goes
            // on.
            if(isCardNumEmpty != 0) {
               ToastUtils.INSTANCE.show("请填写您的银行卡卡号", 100);
            } else {
               cardNumView = (EditText)AddBrakCarActivity.this.findCachedView(R.id.et_bank_num);
               if(cardNumView.getText().length() < 15) {
                  ToastKt.showToastAt("请输入正确银行卡号");
               } else {
                  LoginStatusUtilsKt.checkLoginStatus(AddBrakCarActivity.this, (Function0<Unit>)(new Function0<Unit>() {
                     @Override
                     public Unit invoke() {
                        this.openCardNumberPage();
                        return Unit.INSTANCE;
                     }

                     public final void openCardNumberPage() {
                        // The Function1 gets the launch Intent before the activity starts and
                        // copies the current text of et_bank_num into it under "cardnum".
                        ActivityLauncher.startActivityForResult(AddBrakCarActivity.this, AddBrakCardNumberActivity.class, 0, 1, (Function1<Intent, Unit>)(new Function1<Intent, Unit>() {
                           @Override
                           public Unit invoke(Intent arg) {
                              this.putCardNumber(arg);
                              return Unit.INSTANCE;
                           }

                           public final void putCardNumber(Intent it) {
                              EditText numberView = (EditText)AddBrakCarActivity.this.findCachedView(R.id.et_bank_num);
                              it.putExtra("cardnum", numberView.getText().toString());
                           }
                        }));
                     }
                  }));
                  // onBackPressed runs as soon as checkLoginStatus returns, outside the callback
                  // passed to it.
                  AddBrakCarActivity.this.onBackPressed();
               }
            }

         }
      }));
      ImageView infoButton = (ImageView)this.findCachedView(R.id.iv_new_withdraw_jieshao);
      infoButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            NormalDialog dialog = new NormalDialog(AddBrakCarActivity.this);
            dialog.content("为保证账户资金安全，只能绑定认证用户本人的银行卡。");
            dialog.style(1);
            dialog.title("持卡人说明");
            dialog.btnNum(1);
            dialog.btnTextColor(new int[]{ResourcesKt.getResColor(AddBrakCarActivity.this, R.color.colorAccent)});
            dialog.btnText(new String[]{"知道了"});
            dialog.titleTextSize(23.0F);
            dialog.showAnim(new BounceTopEnter());
            dialog.dismissAnim(new SlideBottomExit());
            dialog.show();
            // The listener is attached after show(); the dialog's single button closes it through
            // DismissDialogListener.
            dialog.setOnBtnClickL(new OnBtnClickL[]{new DismissDialogListener(dialog)});
         }
      }));
   }

   /**
    * Looks each id up once with findViewById and reuses the result. A null result is stored but
    * treated as a miss, so that id is looked up again on the next call. Nothing in this class
    * clears the cache.
    */
   public View findCachedView(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(viewId));
      View result = cached;
      if(cached == null) {
         cached = this.findViewById(viewId);
         result = cached;
         this.viewCache.put(Integer.valueOf(viewId), cached);
      }

      return result;
   }
}
