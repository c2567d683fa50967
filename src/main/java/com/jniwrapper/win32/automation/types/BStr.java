package com.jniwrapper.win32.automation.types;

import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.Parameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.com.ComFunctions;

import java.nio.charset.Charset;

/**
 * An OLE Automation BSTR: 4 bytes holding the address of a length-prefixed UTF-16 string, passed
 * by value as one word. A null BSTR reads as null.
 */
public class BStr extends Parameter {
    private static final Charset UTF_16LE = Charset.forName("UTF-16LE");

    public BStr() {
    }

    public BStr(String value) {
        setValue(value);
    }

    public int getLength() {
        return 4;
    }

    protected long toWord() {
        UInt32 word = new UInt32();
        word.assign(this);
        return word.getValue();
    }

    public String getValue() {
        if (isNull()) {
            return null;
        }
        UInt length = new UInt();
        ComFunctions.getInstance().getFunction("SysStringLen").invoke(length, this);
        ExternalArrayPointer chars = new ExternalArrayPointer(new PrimitiveArray(UInt16.class, 0));
        chars.setValue(toWord());
        chars.readArray((int) length.getValue());
        return new String(((PrimitiveArray) chars.getReferencedObject()).getBytes(), UTF_16LE);
    }

    /** Makes a new BSTR holding the given string (SysAllocStringLen); null makes a null BSTR. */
    public void setValue(String value) {
        if (value == null) {
            setNull();
            return;
        }
        PrimitiveArray chars = new PrimitiveArray(UInt16.class, value.length());
        chars.read(value.getBytes(UTF_16LE), 0);
        ComFunctions.getInstance().getFunction("SysAllocStringLen").invoke(this, chars, new UInt(value.length()));
    }

    public boolean isNull() {
        return toWord() == 0;
    }

    public void setNull() {
        fromWord(0);
    }
}
