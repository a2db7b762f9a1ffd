/*
 * Shows one of two example-photo instruction screens and reports back to the caller through a
 * result code when its button is tapped. initData reads the "type" intent extra to pick the image,
 * title and message texts, and wires the button to return a code matching that branch.
 * findCachedView keeps each findViewById result in a lazily created map, so later lookups of the
 * same id reuse the first view found. The title bar is black with a white foreground and an empty
 * title.
 */
package com.teldatro.inspection.modules.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.utils.DefaultInt;
import zenmerix.integrate.widget.TitleBar;

import com.teldatro.inspection.R;

import java.util.HashMap;

@ContentLayout(R.layout.activity_car_real_tip)
@DefaultInt(0)
public final class CarRealNameModdleActivity extends BaseActivity {
  private HashMap viewCache;

  @Override 
  public void initData(Bundle bundle) {
    // Only the exact value "zheng" selects this branch; a missing extra (null) or any other value
    // takes the else branch, and calling equals on the literal means a null extra never throws.
    if ("zheng".equals(this.getIntent().getStringExtra("type"))) {
      ((AppCompatImageView)this.findCachedView(R.id.iv_image)).setImageResource(R.mipmap.iv_car_real_name_moddle_zheng);
      TextView textView = (TextView)this.findCachedView(R.id.tv_title1);
      textView.setText("请上传行驶证【正本】");
      textView = (TextView)this.findCachedView(R.id.tv_message);
      textView.setText("1、请严格按照示例图样式拍照上传；\n 2、上传“完整、清晰、无曝光”的行车本正本");
      ((Button)this.findCachedView(R.id.btn)).setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          // Code 109 lets the caller tell this screen from the other branch, which returns 119.
          // finish follows so the result is delivered right away.
          CarRealNameModdleActivity.this.setResult(109);
          CarRealNameModdleActivity.this.finish();
        }
      });
    } else {
      ((AppCompatImageView)this.findCachedView(R.id.iv_image)).setImageResource(R.mipmap.iv_car_real_name_moddle_qian);
      TextView textView = (TextView)this.findCachedView(R.id.tv_title1);
      textView.setText("请严格按照示例图样式拍照上传");
      textView = (TextView)this.findCachedView(R.id.tv_message);
      textView.setText("1、上传车辆前脸【主驾驶门】必须打开；\n2、保证【车头与车牌】完整清晰；\n3、车辆四周请适当留空；");
      ((Button)this.findCachedView(R.id.btn)).setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          CarRealNameModdleActivity.this.setResult(119);
          CarRealNameModdleActivity.this.finish();
        }
      });
    }

  }

   @Override
   public TitleBar createTitleBar() {
     TitleBar titleBar = new TitleBar(this);
     // -16777216 is 0xFF000000, opaque black, as an ARGB int; the -1 below is 0xFFFFFFFF, opaque
     // white.
     titleBar.setBackgroundColor(-16777216);
     titleBar.setDefaultBackAction();
     titleBar.setForegroundColor(-1);
     titleBar.setTitle("");
     return titleBar;
   }

   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // The int id is boxed to an Integer key. A null result is stored as null, so a later call
      // tries findViewById again.
      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
