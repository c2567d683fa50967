/*
 * Client wrapper with no calls beyond those it inherits; getIID parses INTERFACE_IDENTIFIER into a
 * new IID each time, which compares equal to any IID of the same text.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleClientSite;

/**
 * Client wrapper of IOleClientSite: the site of an embedded object.
 */
public class IOleClientSiteImpl extends IUnknownImpl implements IOleClientSite {
    public static final String INTERFACE_IDENTIFIER = "{00000118-0000-0000-C000-000000000046}";

    public IOleClientSiteImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }
}
