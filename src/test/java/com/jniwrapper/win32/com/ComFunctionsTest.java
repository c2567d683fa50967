/*
 * Drives COM object creation through the wrappers: a ProgID is resolved to a class ID,
 * coCreateInstance fills an IUnknownImpl, and the object must refuse an interface it does not
 * implement with E_NOINTERFACE. Unknown ProgIDs and unregistered class IDs must surface as
 * ComException carrying the Windows HRESULT.
 */
package com.jniwrapper.win32.com;

import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.com.types.IID;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ComFunctionsTest {
    @Test
    void createdObjectAnswersOnlyForItsInterfaces() {
        IUnknownImpl document = new IUnknownImpl();
        // ClsCtx(1) is CLSCTX_INPROC_SERVER, and the null outer unknown means the object is not
        // aggregated.
        ComFunctions.coCreateInstance(CLSID.createFromProgID("Sample.Document"), null, new ClsCtx(1), document);
        assertFalse(document.isNull());

        ComException e = assertThrows(ComException.class, () -> document.queryInterface(
                IID.create("{00000000-1111-2222-3333-444444444444}"), new IUnknownImpl()));
        assertEquals(0x80004002, e.getHResult()); // E_NOINTERFACE
    }

    @Test
    void unknownNamesAndClassesFailWithWindowsResults() {
        ComException e = assertThrows(ComException.class, () -> CLSID.createFromProgID("No.Such.Document"));
        assertEquals(0x800401F3, e.getHResult()); // CO_E_CLASSSTRING
        // The same unregistered GUID, used here as a class ID, fails at creation, before any
        // interface is asked for.
        e = assertThrows(ComException.class, () -> ComFunctions.coCreateInstance(
                new CLSID("{00000000-1111-2222-3333-444444444444}"), null, new ClsCtx(1), new IUnknownImpl()));
        assertEquals(0x80040154, e.getHResult()); // REGDB_E_CLASSNOTREG
    }
}
