/*
 * Mirrors a native page-set structure with a byte-size field, odd/even flags, a range count and a
 * one-element PageRange array, laid out in declaration order. Both constructors register the
 * fields and then write the structure length into the size field. The copy constructor clones each
 * field first, so the copy shares no field objects with its source.
 */
package com.jniwrapper.win32.ole;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

public class PageSet extends Structure {
    private UInt32 cbStruct = new UInt32();
    private Int oddPages = new Int();
    private Int evenPages = new Int();
    private UInt32 pageRange = new UInt32();
    private ComplexArray pages = new ComplexArray(new PageRange(), 1);

    private void initParameters() {
        // The order here fixes the native layout, so reordering the array changes the field
        // offsets.
        init(new Parameter[] {cbStruct, oddPages, evenPages, pageRange, pages});
        setCbStruct(getLength());
    }

    public PageSet() {
        initParameters();
    }

    public PageSet(PageSet ps) {
        cbStruct = (UInt32)ps.cbStruct.clone();
        oddPages = (Int)ps.oddPages.clone();
        evenPages = (Int)ps.evenPages.clone();
        pageRange = (UInt32)ps.pageRange.clone();
        pages = (ComplexArray)ps.pages.clone();
        initParameters();
    }


    public void setCbStruct(long cbStruct) {
        this.cbStruct.setValue(cbStruct);
    }

    public boolean getOddPages() {
        // Any nonzero value reads as true, while the setters store only 1 or 0.
        return oddPages.getValue() != 0;
    }

    public void setOddPages(boolean oddPages) {
        this.oddPages.setValue(oddPages ? 1 : 0);
    }

    public boolean getEvenPages() {
        return evenPages.getValue() != 0;
    }

    public void setEvenPages(boolean evenPages) {
        this.evenPages.setValue(evenPages ? 1 : 0);
    }

    public long getPageRange() {
        return pageRange.getValue();
    }

    public void setPageRange(long pageRange) {
        this.pageRange.setValue(pageRange);
    }

    public ComplexArray getPages() {
        // Returns the registered field itself, so edits to its elements change this structure.
        return pages;
    }

    public Object clone() {
        return new PageSet(this);
    }
}
