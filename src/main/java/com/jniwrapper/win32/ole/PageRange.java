package com.jniwrapper.win32.ole;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

/**
 * PAGERANGE: the first and last page of a range.
 */
public class PageRange extends Structure {
    public PageRange() {
        init(new Parameter[] {new Int() /* nFromPage */, new Int() /* nToPage */});
    }
}
