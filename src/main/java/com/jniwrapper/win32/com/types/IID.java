/*
 * Interface identifiers parsed from braced text by GUID; create builds a new instance on each
 * call, and instances compare by value.
 */
package com.jniwrapper.win32.com.types;

/**
 * An interface identifier.
 */
public class IID extends GUID {
    public static final IID IID_NULL = create("{00000000-0000-0000-0000-000000000000}");

    public IID() {
    }

    public IID(String iid) {
        super(iid);
    }

    public static IID create(String iid) {
        return new IID(iid);
    }
}
