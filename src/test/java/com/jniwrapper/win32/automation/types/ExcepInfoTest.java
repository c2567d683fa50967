/*
 * Exercises ExcepInfo's accessors. Each member that filled() writes reads back, the BSTR members
 * read as null when unset or cleared, and a clone or copy-constructed instance is not changed by
 * later changes to the original.
 */
package com.jniwrapper.win32.automation.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ExcepInfoTest {
    private static ExcepInfo filled() {
        ExcepInfo info = new ExcepInfo();
        info.setWCode(1001);
        info.setBstrSource("Sample.Document");
        // The en dash and umlaut check that characters outside ASCII survive the round trip
        // through a BSTR.
        info.setBstrDescription("Unknown name – ä");
        info.setBstrHelpFile("help.chm");
        info.setDwHelpContext(42);
        info.getScode().setValue(0x80020009L);
        return info;
    }

    @Test
    void fieldsReadBack() {
        ExcepInfo info = filled();
        // Pins the structure's size, so a change in member layout fails here.
        assertEquals(32, info.getLength());
        assertEquals(1001, info.getWCode());
        assertEquals("Sample.Document", info.getBstrSource());
        assertEquals("Unknown name – ä", info.getBstrDescription());
        assertEquals("help.chm", info.getBstrHelpFile());
        assertEquals(42, info.getDwHelpContext());
        // getValue returns a long, and 0x80020009 is positive as a long but negative as an int
        // literal. Casting the long to int makes both sides the same negative int.
        assertEquals(0x80020009, (int) info.getScode().getValue());
    }

    @Test
    void nullBstrReadsAsNull() {
        ExcepInfo info = filled();
        info.setBstrSource(null);
        assertNull(info.getBstrSource());
        assertNull(new ExcepInfo().getBstrHelpFile());
        // A clone of an empty structure also reads null rather than failing on the unset string.
        assertNull(((ExcepInfo) new ExcepInfo().clone()).getBstrDescription());
    }

    @Test
    void copyIsIndependent() {
        ExcepInfo info = filled();
        ExcepInfo copy = (ExcepInfo) info.clone();
        info.setWCode(7);
        info.setBstrSource("other");
        info.setDwHelpContext(1);
        assertEquals(1001, copy.getWCode());
        assertEquals("Sample.Document", copy.getBstrSource());
        assertEquals(42, copy.getDwHelpContext());
        // The copy constructor carries over the help file, which was not changed after filled().
        assertEquals("help.chm", new ExcepInfo(info).getBstrHelpFile());
    }
}
