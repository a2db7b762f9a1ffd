// Stand-in for Flipboard's bottomsheet (com.flipboard.bottomsheet), which no registry serves:
// shapes how a sheet and the dim behind it look at each step of its slide.
package com.flipboard.bottomsheet;

import android.view.View;

public interface ViewTransformer {
    /** translation: how far the sheet is out (px); maxTranslation: fully out; peekedTranslation: its resting height. */
    void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);

    /** The alpha (0..1) of the dim over the content for this step of the slide. */
    float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);
}
