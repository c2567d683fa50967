package com.jniwrapper.win32.com.server;

import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.types.IID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The virtual method table of one interface: its IID, and the calls made through a pointer of
 * that interface, each going to the server's public method of that name whose parameters fit the
 * arguments.
 */
public class IUnknownVTBL {
    private static final int E_NOTIMPL = 0x80004001;

    private final IID iid;

    public IUnknownVTBL(IID iid) {
        this.iid = iid;
    }

    public IID getIID() {
        return iid;
    }

    /**
     * What the server method throws reaches the caller unchanged.
     */
    public Object invoke(Object server, String name, Object[] args) {
        Method method = findMethod(server.getClass(), name, args);
        if (method == null) {
            throw new ComException(E_NOTIMPL);
        }
        try {
            return method.invoke(server, args == null ? new Object[0] : args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        }
    }

    /**
     * Returns the public method of that name whose parameters fit the arguments (null: none),
     * or null.
     */
    public static Method findMethod(Class type, String name, Object[] args) {
        Object[] arguments = args == null ? new Object[0] : args;
        for (Method method : type.getMethods()) {
            Class[] types = method.getParameterTypes();
            boolean fits = method.getName().equals(name) && types.length == arguments.length;
            for (int i = 0; fits && i < types.length; i++) {
                fits = arguments[i] == null ? !types[i].isPrimitive() : types[i].isInstance(arguments[i]);
            }
            if (fits) {
                return method;
            }
        }
        return null;
    }

    /**
     * Throws the given throwable as it is, checked or not.
     */
    public static RuntimeException rethrow(Throwable t) {
        return IUnknownVTBL.<RuntimeException>throwAs(t);
    }

    private static <T extends Throwable> T throwAs(Throwable t) throws T {
        throw (T) t;
    }
}
