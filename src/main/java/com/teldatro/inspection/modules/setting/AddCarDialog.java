/*
 * Bottom dialog that shows vehicle license fields for the user to confirm. Callers set the license
 * entity, an optional front-plate number and the confirm and cancel listeners. onCreateDialog
 * builds the window and calls bindDialogViews, which reads those fields once, so setters called
 * after the dialog is created do not change what is shown. The register date is reformatted with
 * dashes before it is shown. A non-empty front-plate number reveals an extra row set beside the
 * license plate.
 */
package com.teldatro.inspection.modules.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import zenmerix.integrate.utils.ViewUtilsKt;

import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.XingshizhengEnity;

import java.util.HashMap;

public final class AddCarDialog extends DialogFragment {
   private XingshizhengEnity vehicleLicense;
   private View.OnClickListener confirmListener;
   private View.OnClickListener cancelListener;
   private HashMap viewCache;
   /**
    * Starts empty so the extra row stays hidden; it must not be set to null, because
    * bindDialogViews calls length() on it.
    */
   private String frontPlateNum = "";

   // Inserts dashes after the year and month digits, then trims surrounding whitespace
   private final String formatRegisterDate(String date) {
      // A null date turns into an empty string, so the date view shows nothing.
      if(date == null) {
         return "";
      } else {
         char[] chars = date.toCharArray();
         StringBuilder builder = new StringBuilder();
         int index = 0;

         for(int length = chars.length; index < length; ++index) {
            builder.append(chars[index]);
            // Dashes go after the characters at index 3 and 5: "12345678" becomes "1234-56-78",
            // "12345" becomes "1234-5" and "1234" becomes "1234-". Positions count raw characters,
            // leading whitespace included.
            if(index == 3 || index == 5) {
               builder.append("-");
            }
         }

         date = builder.toString();
         int end = date.length() - 1;
         int start = 0;
         int startFound = 0;

         // Hand-written trim: the first phase moves start past characters up to ' ', then
         // startFound switches to moving end backwards. Example: " 12345678" is dashed to "
         // 123-45-678" and trimmed to "123-45-678". An all-blank string pushes start past end and
         // gives "".
         while(start <= end) {
            boolean isBlank;
            if(date.charAt(startFound == 0?start:end) <= ' ') {
               isBlank = true;
            } else {
               isBlank = false;
            }

            if(startFound == 0) {
               if(!isBlank) {
                  startFound = 1;
               } else {
                  ++start;
               }
            } else {
               if(!isBlank) {
                  break;
               }

               --end;
            }
         }

         return date.subSequence(start, end + 1).toString();
      }
   }

   public final void setFrontPlateNum(String chetouzhao) {
      this.frontPlateNum = chetouzhao;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Context context = this.getContext();
      // A missing context or window ends in a NullPointerException rather than a null dialog.
      if(context == null) {
         throw new NullPointerException();
      } else {
         Dialog dialog = new Dialog(context, R.style.BottomDialog);
         dialog.requestWindowFeature(1);
         dialog.setContentView(R.layout.dialog_add_car);
         // Touching outside the dialog does not close it.
         dialog.setCanceledOnTouchOutside(false);
         Window window = dialog.getWindow();
         if(window == null) {
            throw new NullPointerException();
         } else {
            window.setWindowAnimations(R.style.AnimBottom);
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.gravity = 17;
            window.setAttributes(attributes);
            // Binding comes after setContentView because the dialog's findViewById needs the
            // inflated layout.
            this.bindDialogViews(dialog);
            return dialog;
         }
      }
   }

   public final void setOnClickListener(View.OnClickListener clickListener) {
      this.confirmListener = clickListener;
   }

   public final void setOnClickListenerQuXiao(View.OnClickListener clickListenerquxiao) {
      this.cancelListener = clickListenerquxiao;
   }

   public final void setVehicleLicense(XingshizhengEnity vehicleLicense) {
      this.vehicleLicense = vehicleLicense;
   }

   private final void bindDialogViews(Dialog dialog) {
      TextView nameView = (TextView)dialog.findViewById(R.id.et_name);
      TextView plateNumView = (TextView)dialog.findViewById(R.id.tv_car_num);
      TextView carTypeView = (TextView)dialog.findViewById(R.id.et_car_type);
      TextView carTimeView = (TextView)dialog.findViewById(R.id.et_car_time);
      TextView vinView = (TextView)dialog.findViewById(R.id.et_identification);
      TextView engineView = (TextView)dialog.findViewById(R.id.et_engine);
      TextView cancelView = (TextView)dialog.findViewById(R.id.tv_quxiao);
      TextView confirmView = (TextView)dialog.findViewById(R.id.tv_confirm);
      TextView useCharacterView = (TextView)dialog.findViewById(R.id.et_use_character);
      XingshizhengEnity license = this.vehicleLicense;
      String engineNum = null;
      String value;
      // With no license set, every field gets null text and the date field gets "".
      if(license != null) {
         value = license.getUse_character();
      } else {
         value = null;
      }

      useCharacterView.setText((CharSequence)value);
      license = this.vehicleLicense;
      if(license != null) {
         value = license.getOwner();
      } else {
         value = null;
      }

      nameView.setText((CharSequence)value);
      license = this.vehicleLicense;
      if(license != null) {
         value = license.getPlate_num();
      } else {
         value = null;
      }

      plateNumView.setText((CharSequence)value);
      XingshizhengEnity typeLicense = this.vehicleLicense;
      if(typeLicense != null) {
         value = typeLicense.getVehicle_type();
      } else {
         value = null;
      }

      carTypeView.setText((CharSequence)value);
      XingshizhengEnity dateLicense = this.vehicleLicense;
      String registerDate;
      if(dateLicense != null) {
         registerDate = dateLicense.getRegister_date();
      } else {
         registerDate = null;
      }

      carTimeView.setText((CharSequence)this.formatRegisterDate(registerDate));
      license = this.vehicleLicense;
      if(license != null) {
         value = license.getVin();
      } else {
         value = null;
      }

      vinView.setText((CharSequence)value);
      dateLicense = this.vehicleLicense;
      if(dateLicense != null) {
         engineNum = dateLicense.getEngine_num();
      }

      engineView.setText((CharSequence)engineNum);
      // A listener that was never set is passed as null, so that view gets no click handler from
      // this dialog.
      cancelView.setOnClickListener(this.cancelListener);
      confirmView.setOnClickListener(this.confirmListener);
      int hasFrontPlate;
      if(this.frontPlateNum.length() > 0) {
         hasFrontPlate = 1;
      } else {
         hasFrontPlate = 0;
      }

      // With a front-plate number, the two plate labels are renamed to tell the license-booklet
      // plate from the front-photo plate, and the ll_chetou row is made visible; otherwise the row
      // keeps its state from the inflated layout.
      if(hasFrontPlate != 0) {
         TextView licensePlateLabel = (TextView)dialog.findViewById(R.id.tv_xingshiben_num);
         TextView frontPlateLabel = (TextView)dialog.findViewById(R.id.tv_chetou_num);
         TextView frontPlateView = (TextView)dialog.findViewById(R.id.tv_chetou_car_num);
         LinearLayout frontPlateLayout = (LinearLayout)dialog.findViewById(R.id.ll_chetou);
         licensePlateLabel.setText((CharSequence)"行驶本车牌号");
         frontPlateLabel.setText((CharSequence)"车头照车牌号");
         frontPlateView.setText((CharSequence)this.frontPlateNum);
         ViewUtilsKt.makeVisible((View)frontPlateLayout);
      }

   }

   public void clearCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearCache();
   }
}
