package com.jniwrapper.win32.com.server;

import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a COM class is made of: the interfaces its objects have, each with its VTBL, and the
 * default one, which also answers for IUnknown.
 */
public class CoClassMetaInfo {
    private final Map<Class, IUnknownVTBL> interfaces = new LinkedHashMap<Class, IUnknownVTBL>();
    private Class defaultInterface;

    public void registerInterface(Class interfaceClass, IUnknownVTBL vtbl) {
        interfaces.put(interfaceClass, vtbl);
    }

    public void setDefaultInterface(Class interfaceClass) {
        defaultInterface = interfaceClass;
    }

    /**
     * Returns the VTBL of the interface with the given IID, or null.
     */
    public IUnknownVTBL getVTBL(IID iid) {
        if (iid.equals(IID.create(IUnknownImpl.INTERFACE_IDENTIFIER))) {
            return interfaces.get(defaultInterface);
        }
        for (IUnknownVTBL vtbl : interfaces.values()) {
            if (vtbl.getIID().equals(iid)) {
                return vtbl;
            }
        }
        return null;
    }
}
