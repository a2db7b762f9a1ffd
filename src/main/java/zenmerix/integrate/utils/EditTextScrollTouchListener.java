/*
 * Lets an EditText whose text overflows keep drag gestures away from its parent. On each touch on
 * the watched view, if the text can scroll, it asks the parent not to intercept and releases that
 * request on finger up. It returns false so the EditText still handles the event itself.
 */
package zenmerix.integrate.utils;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextScrollTouchListener implements View.OnTouchListener {

    private final EditText editText;

    public EditTextScrollTouchListener(EditText editText) {
        Intrinsics.checkParameterIsNotNull(editText, "editText");
        this.editText = editText;
    }

    // true when the text is taller than the visible area
    private final boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        Layout layout = editText.getLayout();
        Intrinsics.checkExpressionValueIsNotNull(layout, "editText.layout");
        // The overflow is the layout height minus the visible text area. Example: layout 800, view
        // 500 and paddings 20 + 20 leave a visible area of 460, so the overflow is 340.
        int height = layout.getHeight() - ((editText.getHeight() - editText.getCompoundPaddingTop()) - editText.getCompoundPaddingBottom());
        // Zero overflow means nothing to scroll; otherwise any positive scroll, or a scroll short
        // of overflow - 1, counts as scrollable.
        return height != 0 && (scrollY > 0 || scrollY < height - 1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (view.getId() == this.editText.getId() && canScroll(this.editText)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Action 1 is ACTION_UP: when the gesture ends, interception goes back to the parent.
            if (event.getAction() == 1) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
