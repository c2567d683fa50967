package com.jniwrapper.win32.com.server;

import com.jniwrapper.Pointer;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A COM object implemented in Java. Each of its interfaces gets an interface pointer of its own;
 * the table of pointers leads calls made through them to the object and that interface's VTBL.
 */
public class IUnknownServer implements IUnknown {
    private static final int E_NOINTERFACE = 0x80004002;
    private static final int E_POINTER = 0x80004003;
    private static final Map<Long, Slot> slots = new ConcurrentHashMap<Long, Slot>();

    private final CoClassMetaInfo coClassMetaInfo;
    private final Map<IUnknownVTBL, Pointer.Void> interfaces = new HashMap<IUnknownVTBL, Pointer.Void>();
    private int refCount;

    public IUnknownServer(CoClassMetaInfo coClassMetaInfo) {
        this.coClassMetaInfo = coClassMetaInfo;
    }

    /**
     * Gives result this object's interface of the given IID, and counts the reference.
     *
     * @throws ComException E_NOINTERFACE when the object does not have it
     */
    public synchronized void doQueryInterface(IID iid, IUnknown result) {
        IUnknownVTBL vtbl = coClassMetaInfo.getVTBL(iid);
        if (vtbl == null) {
            throw new ComException(E_NOINTERFACE);
        }
        Pointer.Void pointer = interfaces.get(vtbl);
        if (pointer == null) {
            pointer = new Pointer.Void();
            interfaces.put(vtbl, pointer);
            slots.put(pointer.getAddress(), new Slot(this, vtbl));
        }
        ((Pointer.Void) result).setValue(pointer.getAddress());
        addRef();
    }

    public void queryInterface(IID iid, IUnknownImpl result) {
        doQueryInterface(iid, result);
    }

    public synchronized void addRef() {
        refCount++;
    }

    /**
     * Once the count is zero, the object's interface pointers lead nowhere.
     */
    public synchronized void release() {
        if (--refCount == 0) {
            for (Pointer.Void pointer : interfaces.values()) {
                slots.remove(pointer.getAddress());
            }
            interfaces.clear();
        }
    }

    public synchronized boolean isNull() {
        return refCount <= 0;
    }

    /**
     * An object is not a pointer: there is nothing to clear.
     */
    public void setNull() {
    }

    /**
     * Makes a call through an interface pointer.
     *
     * @throws ComException E_POINTER when the pointer leads to no object
     */
    public static Object call(long interfacePointer, String method, Object[] args) {
        Slot slot = slots.get(interfacePointer);
        if (slot == null) {
            throw new ComException(E_POINTER);
        }
        return slot.vtbl.invoke(slot.server, method, args);
    }

    private static class Slot {
        final IUnknownServer server;
        final IUnknownVTBL vtbl;

        Slot(IUnknownServer server, IUnknownVTBL vtbl) {
            this.server = server;
            this.vtbl = vtbl;
        }
    }
}
