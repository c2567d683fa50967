/*
 * Checks the PageSet structure: its leading size field reads 24 and its flags and page range read
 * back as set. Cloning gives the copy its own memory, so later changes to the original, including
 * its 8-byte pages member, leave the copy unchanged.
 */
package com.jniwrapper.win32.ole;

import static org.junit.jupiter.api.Assertions.*;

import com.jniwrapper.Int;
import com.jniwrapper.UInt32;
import org.junit.jupiter.api.Test;

class PageSetTest {
    @Test
    void fieldsReadBack() {
        PageSet set = new PageSet();
        UInt32 cbStruct = new UInt32();
        // assign copies only as many bytes as the 4-byte target holds, which reads the leading
        // size field.
        cbStruct.assign(set);
        assertEquals(24, cbStruct.getValue());
        set.setOddPages(true);
        set.setPageRange(1);
        assertTrue(set.getOddPages());
        assertFalse(set.getEvenPages());
        assertEquals(1, set.getPageRange());
        assertEquals(8, set.getPages().getLength());
    }

    @Test
    void copySharesNoMemory() {
        PageSet set = new PageSet();
        // The 4-byte Int fills only the first half of the 8-byte pages member.
        set.getPages().assign(new Int(3));
        PageSet copy = (PageSet) set.clone();
        set.setEvenPages(true);
        set.getPages().assign(new Int(5));
        assertFalse(copy.getEvenPages());
        Int from = new Int();
        // Reading the copy's pages back through an Int shows 3, not the 5 written to the original
        // after cloning.
        from.assign(copy.getPages());
        assertEquals(3, from.getValue());
    }
}
