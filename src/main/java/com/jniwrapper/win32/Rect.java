/*
 * Mirrors the Win32 RECT structure and converts from an AWT Rectangle, whose width and height are
 * turned into right and bottom edges.
 */
package com.jniwrapper.win32;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

import java.awt.Rectangle;

/**
 * The RECT structure: the left, top, right and bottom edges of a rectangle.
 */
public class Rect extends Structure {
    private Int32 left = new Int32();
    private Int32 top = new Int32();
    private Int32 right = new Int32();
    private Int32 bottom = new Int32();

    public Rect() {
        // The order in init is the memory order: left, top, right, bottom.
        init(new Parameter[]{left, top, right, bottom});
    }

    public Rect(Rectangle bounds) {
        this();
        setBounds(bounds);
    }

    public Rect(long left, long top, long right, long bottom) {
        this();
        this.left.setValue(left);
        this.top.setValue(top);
        this.right.setValue(right);
        this.bottom.setValue(bottom);
    }

    /**
     * Left and top are read back as int; right and bottom are returned as long.
     */
    public int getLeftAsInt() {
        return (int) left.getValue();
    }

    public int getTopAsInt() {
        return (int) top.getValue();
    }

    public long getRight() {
        return right.getValue();
    }

    public long getBottom() {
        return bottom.getValue();
    }

    public void setBounds(Rectangle bounds) {
        left.setValue(bounds.x);
        top.setValue(bounds.y);
        // These are edges, not sizes: x 10 with width 30 gives left 10 and right 40.
        right.setValue(bounds.x + bounds.width);
        bottom.setValue(bounds.y + bounds.height);
    }
}
