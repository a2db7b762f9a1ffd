// Stand-in for FlycoDialog's NormalDialog (com.flyco.dialog), which no registry serves: a
// rounded alert with an optional title, a message and one to three buttons, each calling its
// OnBtnClickL (a button without one closes the dialog), with optional show and dismiss
// animations. The views are built in code.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private static final int DIVIDER_COLOR = 0xFFDCDCDC;

    private String title = "温馨提示";
    private boolean titleShow = true;
    private float titleTextSize = 20f;
    private int style;
    private String content = "";
    private int contentGravity = -1;
    private int btnNum = 2;
    private final String[] btnTexts = {"取消", "确定", "继续"};
    private final int[] btnColors = {0xFF383838, 0xFF383838, 0xFF383838};
    private final OnBtnClickL[] listeners = new OnBtnClickL[3];
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private boolean dismissing;

    private LinearLayout root;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    /** 0: title at the left; 1: title and message centred. */
    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    /** How many buttons show, 1 to 3. */
    public NormalDialog btnNum(int btnNum) {
        // Counts outside 1..3 are quietly clamped here (0 gives one button, 5 gives three),
        // whereas FlycoDialog's alert dialogs throw IllegalStateException for a count outside that
        // range.
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    /** Button text colours, left to right. */
    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < btnColors.length; i++) {
            btnColors[i] = colors[i];
        }
        return this;
    }

    /** Button texts, left to right. */
    public NormalDialog btnText(String... texts) {
        // Texts past the third are dropped and a shorter list leaves the later defaults in place,
        // whereas FlycoDialog throws IllegalStateException when it gets fewer than one or more
        // than three.
        for (int i = 0; i < texts.length && i < btnTexts.length; i++) {
            btnTexts[i] = texts[i];
        }
        return this;
    }

    /** In sp. */
    public NormalDialog titleTextSize(float size) {
        this.titleTextSize = size;
        return this;
    }

    public NormalDialog isTitleShow(boolean show) {
        this.titleShow = show;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet animation) {
        this.showAnim = animation;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet animation) {
        this.dismissAnim = animation;
        return this;
    }

    /** Click actions of the buttons, left to right. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Any number of listeners is taken: the first three fill the slots and unfilled slots
        // become null, so those buttons just dismiss. FlycoDialog instead throws
        // IllegalStateException when it gets fewer than one or more than three.
        for (int i = 0; i < this.listeners.length; i++) {
            this.listeners[i] = i < listeners.length ? listeners[i] : null;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(5));
        root.setBackground(background);

        if (titleShow) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            titleView.setTextColor(0xFF222222);
            titleView.setGravity(style == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
            titleView.setPadding(dp(15), dp(15), dp(15), dp(5));
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xFF383838);
        contentView.setMinHeight(dp(68));
        contentView.setGravity(contentGravity != -1 ? contentGravity
                : style == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        contentView.setPadding(dp(15), dp(10), dp(15), dp(15));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(DIVIDER_COLOR);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < btnNum; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(DIVIDER_COLOR);
                buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            buttons.addView(newButton(context, i), new LinearLayout.LayoutParams(0, dp(45), 1f));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.88f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView newButton(Context context, final int index) {
        TextView button = new TextView(context);
        button.setText(btnTexts[index]);
        button.setTextColor(btnColors[index]);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        StateListDrawable pressed = new StateListDrawable();
        pressed.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFE3E3E3));
        pressed.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(pressed);
        button.setOnClickListener(v -> {
            OnBtnClickL listener = listeners[index];
            if (listener != null) {
                listener.onBtnClick();
            } else {
                dismiss();
            }
        });
        return button;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (root != null) {
            root.setAlpha(1f);
            root.setTranslationY(0f);
            if (showAnim != null) {
                showAnim.playOn(root, null);
            }
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim != null && root != null && isShowing()) {
            if (!dismissing) {
                dismissing = true;
                dismissAnim.playOn(root, () -> {
                    dismissing = false;
                    NormalDialog.super.dismiss();
                });
            }
            return;
        }
        super.dismiss();
    }
}
