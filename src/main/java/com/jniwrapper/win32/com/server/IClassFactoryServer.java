package com.jniwrapper.win32.com.server;

import com.jniwrapper.win32.com.IClassFactory;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;

import java.util.Stack;

/**
 * A COM class implemented in Java: its server class, constructed with this meta info, and the
 * class factory that makes its instances.
 */
public class IClassFactoryServer extends CoClassMetaInfo {
    private final Class serverClass;
    private final Stack<IUnknownServer> instances = new Stack<IUnknownServer>();

    public IClassFactoryServer(Class serverClass) {
        this.serverClass = serverClass;
    }

    public IClassFactory createIClassFactory() {
        return new ClassFactory();
    }

    /**
     * The instances made so far, the newest on top.
     */
    public Stack<IUnknownServer> getInstances() {
        return instances;
    }

    private class ClassFactory extends IUnknownServer implements IClassFactory {
        ClassFactory() {
            super(new CoClassMetaInfo());
        }

        public void createInstance(IUnknown outer, IID iid, IUnknownImpl result) {
            IUnknownServer server;
            try {
                server = (IUnknownServer) serverClass.getConstructor(CoClassMetaInfo.class).newInstance(IClassFactoryServer.this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            instances.push(server);
            server.doQueryInterface(iid, result);
        }
    }
}
