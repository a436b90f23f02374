/*
 * Immutable pair of integer pixel coordinates on a click-read page, set only by the constructor.
 */
package com.evrovo.wys.book.clickread;

/**
 * 点读页上的一个点（像素）
 */
public class ClickReadPoint {

    private int x;
    private int y;

    public ClickReadPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
