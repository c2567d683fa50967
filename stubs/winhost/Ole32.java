/*
 * Stand-in for Windows' ole32: OLE initialization, a class registry (ProgID -> CLSID -> the
 * Java class factory of a stand-in COM server) behind CLSIDFromProgID and CoCreateInstance, and
 * compound files (GetClassFile, StgCreateDocfile, StgOpenStorage) on the stand-in Storage.
 */
package winhost;

import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownServer;
import com.jniwrapper.win32.com.types.GUID;
import com.jniwrapper.win32.com.types.IID;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Ole32 {
    private static final int CO_E_CLASSSTRING = 0x800401F3;
    private static final int REGDB_E_CLASSNOTREG = 0x80040154;
    private static final int MK_E_INVALIDEXTENSION = 0x800401E6;
    private static final int STG_E_FILEALREADYEXISTS = 0x80030050;
    private static final int STGM_WRITE_ACCESS = 0x3;

    private static final Map<String, String> progIds = new HashMap<String, String>();
    private static final Map<String, IClassFactoryServer> classes = new HashMap<String, IClassFactoryServer>();

    static {
        progIds.put("Sample.Document", SampleDocument.CLSID);
        classes.put(SampleDocument.CLSID, SampleDocument.SERVER);
    }

    private Ole32() {
    }

    /** (pvReserved). */
    public static long OleInitialize(long[] args) {
        return 0;
    }

    /** (lpszProgID, pclsid). */
    public static long CLSIDFromProgID(long[] args) {
        String clsid = progIds.get(readString(args[0]));
        if (clsid == null) {
            return CO_E_CLASSSTRING;
        }
        Memory.write(args[1], new GUID(clsid).getBytes());
        return 0;
    }

    /** (rclsid, pUnkOuter, dwClsContext, riid, ppv). */
    public static long CoCreateInstance(long[] args) {
        IClassFactoryServer server = classes.get(readGuid(args[0], new GUID()).toString());
        if (server == null) {
            return REGDB_E_CLASSNOTREG;
        }
        IUnknownImpl result = new IUnknownImpl();
        try {
            server.createIClassFactory().createInstance(null, readGuid(args[3], new IID()), result);
        } catch (ComException e) {
            return e.getHResult();
        }
        Memory.put(args[4], 4, result.getValue());
        return 0;
    }

    /** (pUnknown): objects of this process are running once they are made. */
    public static long OleRun(long[] args) {
        return 0;
    }

    /** (pUnknown, fLock, fLastUnlockCloses): a lock is a reference that keeps the object running. */
    public static long OleLockRunning(long[] args) {
        IUnknownServer.call(args[0], args[1] != 0 ? "addRef" : "release", null);
        return 0;
    }

    /** (pUnk, dwReserved): no other process holds connections to objects of this one. */
    public static long CoDisconnectObject(long[] args) {
        return 0;
    }

    private static <T extends GUID> T readGuid(long address, T guid) {
        Memory.copy(address, guid.getAddress(), guid.getLength());
        return guid;
    }

    /** (szFilename, pclsid): the root CLSID of a compound file. */
    public static long GetClassFile(long[] args) {
        try (POIFSFileSystem fs = Storage.read(readString(args[0]))) {
            Memory.write(args[1], new GUID(fs.getRoot().getStorageClsid().toString()).getBytes());
            return 0;
        } catch (IOException e) {
            return MK_E_INVALIDEXTENSION;
        }
    }

    /** (pwcsName, grfMode, reserved, ppstgOpen): a null name makes a temporary storage in memory. */
    public static long StgCreateDocfile(long[] args) {
        File file = args[0] == 0 ? null : new File(readString(args[0]));
        Memory.put(args[3], 4, Storage.create(new POIFSFileSystem(), file));
        return 0;
    }

    /** (pwcsName, pstgPriority, grfMode, snbExclude, reserved, ppstgOpen). */
    public static long StgOpenStorage(long[] args) {
        String name = readString(args[0]);
        try {
            File file = (args[2] & STGM_WRITE_ACCESS) != 0 ? new File(name) : null;
            Memory.put(args[5], 4, Storage.create(Storage.read(name), file));
            return 0;
        } catch (IOException e) {
            return STG_E_FILEALREADYEXISTS;
        }
    }

    /** Reads a NUL-terminated UTF-16 string. */
    private static String readString(long address) {
        return new String(Memory.read(address, 2 * (int) Kernel32.lstrlenW(new long[]{address})), StandardCharsets.UTF_16LE);
    }
}
