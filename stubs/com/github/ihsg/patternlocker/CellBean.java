// Stand-in for PatternLocker (com.github.ihsg.patternlocker), which no registry serves: one of
// the nine cells of the pattern grid, where it is drawn and how big.
package com.github.ihsg.patternlocker;

public class CellBean {
    final int id;
    private final float centerX;
    private final float centerY;
    private final float radius;

    CellBean(int id, float centerX, float centerY, float radius) {
        this.id = id;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    boolean contains(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }
}
