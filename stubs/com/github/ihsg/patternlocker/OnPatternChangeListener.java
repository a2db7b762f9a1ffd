// Stand-in for PatternLocker (com.github.ihsg.patternlocker), which no registry serves: follows a
// pattern being drawn. Cells are numbered 0..8, row by row.
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    /** A finger touched the grid; any earlier pattern was cleared. */
    void onStart(PatternLockerView view);

    /** A cell was added to the pattern. */
    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    /** The finger lifted; hitIndexList is the whole pattern. */
    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    /** The drawn pattern was taken off the grid (a second after completing it). */
    void onClear(PatternLockerView view);
}
