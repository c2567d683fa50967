/*
 * Mirrors the Automation EXCEPINFO structure in native layout so that IDispatch calls can fill in
 * error details, as the getProperty invoke does. The nine fields are registered with init in
 * declaration order, which fixes the memory layout, and the two Unused members keep the reserved
 * slots in place without exposing them. The BStr fields go through accessors that turn a null BSTR
 * into a Java null and back. The copy constructor and clone copy each non-reserved field into a
 * freshly built instance.
 */
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.Unused;
import com.jniwrapper.win32.com.types.SCode;

public class ExcepInfo extends Structure
{
    private UInt16 wCode = new UInt16();
    private Unused wReserved = new Unused(new UInt16());
    private BStr source = new BStr();
    private BStr description = new BStr();
    private BStr helpFile = new BStr();
    private UInt32 helpContext = new UInt32();
    private Unused pvReserved = new Unused(new Pointer(null, true));
    private Pointer deferredFillIn = new Pointer(null, true);
    private SCode scode = new SCode();

    public ExcepInfo()
    {
        // The order of this array is the order of the fields in memory, so reordering or inserting
        // a parameter would shift every later field.
        init(new Parameter[] { wCode, wReserved, source, description, helpFile, helpContext, pvReserved,
                                     deferredFillIn, scode }, (short)8);
    }

    public ExcepInfo(ExcepInfo excepInfo)
    {
        // Calling this() first builds and registers the copy's own field objects, so the lines
        // below write values into them rather than sharing the source's objects.
        this();

        wCode.setValue(excepInfo.wCode.getValue());
        //Skip wReserved
        source.setValue(excepInfo.source.getValue());
        description.setValue(excepInfo.description.getValue());
        helpFile.setValue(excepInfo.helpFile.getValue());
        helpContext.setValue(excepInfo.helpContext.getValue());
        //Skip pvReserved
        deferredFillIn.setReferencedObject(excepInfo.deferredFillIn.getReferencedObject());
        scode.setValue(excepInfo.scode.getValue());
    }

    public int getWCode()
    {
        // The 16-bit unsigned code is widened into an int, where it always fits.
        return (int)wCode.getValue();
    }

    public void setWCode(int code)
    {
        wCode.setValue(code);
    }

    public String getBstrSource()
    {
        // A null native BSTR is reported as Java null, so callers can tell an unset source from a
        // set one.
        return source.isNull() ? null : source.getValue();
    }

    public void setBstrSource(String value)
    {
        // Null is stored as a null BSTR through setNull rather than being passed to setValue; the
        // other two string setters follow the same rule.
        if (value == null) {
            source.setNull();
        } else {
            source.setValue(value);
        }
    }

    public String getBstrDescription()
    {
        return description.isNull() ? null : description.getValue();
    }

    public void setBstrDescription(String value)
    {
        if (value == null) {
            description.setNull();
        } else {
            description.setValue(value);
        }
    }

    public String getBstrHelpFile()
    {
        return helpFile.isNull() ? null : helpFile.getValue();
    }

    public void setBstrHelpFile(String value)
    {
        if (value == null) {
            helpFile.setNull();
        } else {
            helpFile.setValue(value);
        }
    }

    public long getDwHelpContext()
    {
        return helpContext.getValue();
    }

    public void setDwHelpContext(long helpContext)
    {
        // The parameter shadows the field, so the explicit this selects the stored UInt32.
        this.helpContext.setValue(helpContext);
    }

    public Unused getPvReserved()
    {
        return pvReserved;
    }

    public Pointer getPfnDeferredFillIn()
    {
        return deferredFillIn;
    }

    public SCode getScode()
    {
        return scode;
    }

    public Object clone()
    {
        // Delegates to the copy constructor, so the clone owns separate field objects.
        return new ExcepInfo(this);
    }
}
