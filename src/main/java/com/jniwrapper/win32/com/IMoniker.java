package com.jniwrapper.win32.com;

/**
 * A moniker: a name that identifies a COM object.
 */
public interface IMoniker extends IUnknown {
}
