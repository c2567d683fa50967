/*
 * Checks that ScriptingAutomation writes properties of several Java types to a fresh sample
 * document and reads them back. This is done both on the current thread and with the flag off.
 * Reading a name that was never set yields null.
 */
package com.jniwrapper.win32.automation;

import com.jniwrapper.UInt32;
import com.jniwrapper.win32.automation.impl.IDispatchExImpl;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ScriptingAutomationTest {
    /**
     * Creates each test's own document by ProgID, so properties set in one run cannot leak into
     * another.
     */
    static IUnknownImpl createDocument() {
        IUnknownImpl document = new IUnknownImpl();
        ComFunctions.coCreateInstance(CLSID.createFromProgID("Sample.Document"), null, new ClsCtx(1), document);
        return document;
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void propertiesReadBackOnEitherThread(boolean useCurrentThread) {
        IUnknownImpl document = createDocument();
        ScriptingAutomation automation = new ScriptingAutomation(document, useCurrentThread);
        automation.setProperty("Title", "Report");
        automation.setProperty("Pages", Integer.valueOf(12));
        automation.setProperty("Draft", Boolean.TRUE);
        // A value already wrapped by asVariant reads back as the plain string.
        automation.setProperty("Author", Automation.asVariant("Ann"));

        assertEquals("Report", automation.getProperty("Title"));
        assertEquals(12, automation.getProperty("Pages"));
        assertEquals(Boolean.TRUE, automation.getProperty("Draft"));
        assertEquals("Ann", automation.getProperty("Author"));
        // An unset name reads as null instead of throwing.
        assertNull(automation.getProperty("NeverSet"));
        // reading adds no member
        assertThrows(ComException.class, () -> new IDispatchExImpl(document).getDispID(new BStr("NeverSet"), new UInt32(1)));
    }
}
