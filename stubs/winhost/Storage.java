/*
 * Stand-in for Windows' compound file storage, the IStorage object of ole32's StgCreateDocfile and
 * StgOpenStorage, over Apache POI's POIFS: a real compound file (root CLSID, storages, streams)
 * held in memory. One opened for writing from a file writes it back on commit.
 */
package winhost;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.server.CoClassMetaInfo;
import com.jniwrapper.win32.com.server.IUnknownServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.stg.IStorage;
import com.jniwrapper.win32.stg.impl.IStorageImpl;
import com.jniwrapper.win32.stg.types.StgCommit;
import org.apache.poi.poifs.filesystem.EntryUtils;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Storage extends IUnknownServer {
    static final int STG_E_WRITEFAULT = 0x8003001D;

    private static final CoClassMetaInfo STORAGE = new CoClassMetaInfo();
    /** The storage objects by their IStorage pointer, for the other parts of this stand-in. */
    private static final Map<Long, Storage> storages = new ConcurrentHashMap<Long, Storage>();

    static {
        STORAGE.registerInterface(IStorageImpl.class, new IUnknownVTBL(IID.create(IStorageImpl.INTERFACE_IDENTIFIER)));
        STORAGE.setDefaultInterface(IStorageImpl.class);
    }

    final POIFSFileSystem fs;
    private final File file;
    private long pointer;

    private Storage(POIFSFileSystem fs, File file) {
        super(STORAGE);
        this.fs = fs;
        this.file = file;
    }

    /**
     * Makes a storage over the given compound file and returns its IStorage pointer; commit
     * writes to the given file, if any.
     */
    static long create(POIFSFileSystem fs, File file) {
        Storage storage = new Storage(fs, file);
        IUnknownImpl result = new IUnknownImpl();
        storage.doQueryInterface(IID.create(IStorageImpl.INTERFACE_IDENTIFIER), result);
        storage.pointer = result.getValue();
        storages.put(storage.pointer, storage);
        return storage.pointer;
    }

    /** The storage object behind an IStorage pointer. */
    static Storage of(IStorage storage) {
        return storages.get(((Pointer.Void) storage).getValue());
    }

    /**
     * Reads a compound file into memory.
     *
     * @throws IOException when the file is no compound file
     */
    static POIFSFileSystem read(String fileName) throws IOException {
        try (InputStream in = new FileInputStream(fileName)) {
            return new POIFSFileSystem(in);
        }
    }

    public void copyTo(UInt32 ciidExclude, IID rgiidExclude, Pointer.Void snbExclude, IStorage destination) {
        POIFSFileSystem target = of(destination).fs;
        try {
            EntryUtils.copyNodes(fs.getRoot(), target.getRoot());
        } catch (IOException e) {
            throw new ComException(STG_E_WRITEFAULT);
        }
        target.getRoot().setStorageClsid(fs.getRoot().getStorageClsid());
    }

    public void commit(StgCommit commitFlags) {
        if (file != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                fs.writeFilesystem(out);
            } catch (IOException e) {
                throw new ComException(STG_E_WRITEFAULT);
            }
        }
    }

    /** Releasing the last reference closes the storage. */
    public synchronized void release() {
        super.release();
        if (isNull()) {
            storages.remove(pointer);
            IOUtils.closeQuietly(fs);
        }
    }
}
