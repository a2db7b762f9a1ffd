// Stand-in for PatternLocker (com.github.ihsg.patternlocker), which no registry serves: the
// colours of the pattern grid.
package com.github.ihsg.patternlocker;

public class DefaultStyleDecorator {
    private final int normalColor;
    private final int fillColor;
    private final int hitColor;
    private final int errorColor;

    DefaultStyleDecorator(int normalColor, int fillColor, int hitColor, int errorColor) {
        this.normalColor = normalColor;
        this.fillColor = fillColor;
        this.hitColor = hitColor;
        this.errorColor = errorColor;
    }

    /** The ring of a cell not touched. */
    public int getNormalColor() {
        return normalColor;
    }

    /** The inside of a cell not touched. */
    public int getFillColor() {
        return fillColor;
    }

    /** A touched cell and the line of a pattern that is right or not yet judged. */
    public int getHitColor() {
        return hitColor;
    }

    /** A touched cell and the line of a pattern marked wrong. */
    public int getErrorColor() {
        return errorColor;
    }
}
