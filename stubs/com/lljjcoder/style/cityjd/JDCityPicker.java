// Stand-in for CityPicker's JD-style picker (com.lljjcoder), which no registry serves: a bottom
// dialog listing the provinces; picking one lists its cities, picking a city reports both to
// the OnCityItemClickListener and closes. The views are built in code.
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {

    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private Dialog dialog;
    private ProvinceBean province;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(JDCityConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (context == null || config.getShowType() != JDCityConfig.ShowType.PRO_CITY) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(padding, padding, padding, padding / 2);
        root.addView(title);

        final TextView level = new TextView(context);
        level.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        level.setTextColor(0xFFE4393C);
        level.setPadding(padding, padding / 2, padding, padding / 2);
        root.addView(level);

        final ListView list = new ListView(context);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final List<String[]> rows = new ArrayList<>();
        for (String line : CityData.PROVINCES) {
            rows.add(line.split("\\|"));
        }
        showProvinces(list, level, rows);
        level.setOnClickListener(v -> showProvinces(list, level, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (province == null) {
                String[] row = rows.get(position);
                province = new ProvinceBean(row[0]);
                level.setText(row[0] + "  ‹ 重选省份");
                list.setAdapter(newAdapter(row[1].split(",")));
            } else {
                CityBean city = new CityBean((String) parent.getItemAtPosition(position));
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(province, city, null);
                }
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f));
        }
        dialog.show();
    }

    private void showProvinces(ListView list, TextView level, List<String[]> rows) {
        province = null;
        level.setText("请选择省份");
        String[] names = new String[rows.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rows.get(i)[0];
        }
        list.setAdapter(newAdapter(names));
    }

    private ArrayAdapter<String> newAdapter(String[] names) {
        return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
    }
}
