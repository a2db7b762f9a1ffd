// Stand-in for PatternLocker (com.github.ihsg.patternlocker), which no registry serves: draws a
// cell the finger has passed through.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;

public interface IHitCellView {
    void draw(Canvas canvas, CellBean cellBean, boolean isError);
}
