/*
 * Mirrors the SAFEARRAYBOUND structure for one dimension of a SAFEARRAY; both shorter constructors
 * set the lower bound to 0.
 */
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * The SAFEARRAYBOUND structure: the element count and the lower bound of one dimension.
 */
public class SafeArrayBound extends Structure {
    private UInt32 elements = new UInt32();
    private LongInt lowerBound = new LongInt();

    public SafeArrayBound() {
        this(0, 0);
    }

    /**
     * For example, SafeArrayBound(5) describes the indexes 0 through 4.
     */
    public SafeArrayBound(int elements) {
        this(elements, 0);
    }

    public SafeArrayBound(int elements, int lowerBound) {
        this.elements.setValue(elements);
        this.lowerBound.setValue(lowerBound);
        // The element count comes before the lower bound, in the structure's field order.
        init(new Parameter[] {this.elements, this.lowerBound});
    }
}
