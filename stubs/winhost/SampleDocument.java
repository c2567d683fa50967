/*
 * Stand-in for an OLE document server, ProgID Sample.Document, written on the project's own COM
 * server classes: its IDispatchEx is a property bag whose members are added by name; IPersistStorage
 * and IPersistFile keep the properties as name=value lines in a "Contents" stream; IOleObject keeps
 * its client site, host names and advise sink. It is a document object and its own single view:
 * DoVerb asks the site's IOleDocumentSite to activate it, and the view, activated in place, makes
 * its window under the site's window and turns Ctrl+N/O/S/P and F2 into the site's commands.
 * Its public fields show that state.
 */
package winhost;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Int32;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt;
import com.jniwrapper.win32.Msg;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.impl.IDispatchExImpl;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.automation.types.DispID;
import com.jniwrapper.win32.automation.types.DispParams;
import com.jniwrapper.win32.automation.types.ExcepInfo;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.impl.IPersistFileImpl;
import com.jniwrapper.win32.com.impl.IPersistStorageImpl;
import com.jniwrapper.win32.com.impl.IServiceProviderImpl;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.server.CoClassMetaInfo;
import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.com.types.LocaleID;
import com.jniwrapper.win32.ole.IAdviseSink;
import com.jniwrapper.win32.ole.IOleClientSite;
import com.jniwrapper.win32.ole.IOleDocumentView;
import com.jniwrapper.win32.ole.IOleInPlaceActiveObject;
import com.jniwrapper.win32.ole.IOleInPlaceSite;
import com.jniwrapper.win32.ole.IOleInPlaceUIWindow;
import com.jniwrapper.win32.ole.IOleObject;
import com.jniwrapper.win32.ole.impl.IOleCommandTargetImpl;
import com.jniwrapper.win32.ole.impl.IOleDocumentImpl;
import com.jniwrapper.win32.ole.impl.IOleDocumentSiteImpl;
import com.jniwrapper.win32.ole.impl.IOleDocumentViewImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceActiveObjectImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceFrameImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceObjectImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceSiteImpl;
import com.jniwrapper.win32.ole.impl.IOleObjectImpl;
import com.jniwrapper.win32.ole.types.OleClose;
import com.jniwrapper.win32.ole.types.OleCmdExecOpt;
import com.jniwrapper.win32.ole.types.OleInplaceFrameInfo;
import com.jniwrapper.win32.stg.IStorage;
import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleDocument extends IUnknownServer {
    public static final String CLSID = "{5A3C1E60-8B2D-4F7A-9C1E-6D0B2F4A7E31}";

    private static final int DISP_E_MEMBERNOTFOUND = 0x80020003;
    private static final int DISP_E_UNKNOWNNAME = 0x80020006;
    private static final int FDEX_NAME_CASE_SENSITIVE = 0x1;
    private static final int FDEX_NAME_ENSURE = 0x2;
    private static final int DISPATCH_PROPERTYGET = 2;
    private static final int DISPATCH_PROPERTYPUT = 4;
    private static final int STG_E_FILENOTFOUND = 0x80030002;
    private static final int OLE_E_NOCONNECTION = 0x80040004;
    private static final String CONTENTS = "Contents";
    private static final long WS_CHILD = 0x40000000L;
    private static final long WS_VISIBLE = 0x10000000L;
    private static final int SW_HIDE = 0;
    private static final int SW_SHOW = 5;
    private static final long WM_KEYDOWN = 0x100;
    private static final long WM_CHAR = 0x102;
    private static final long VK_F2 = 0x71;

    public static final IClassFactoryServer SERVER = createClassFactoryServer();

    public IUnknownImpl clientSite;
    public IUnknownImpl adviseSink;
    public String containerApp;
    public String containerObject;
    public boolean closed;
    /** The document window while active in place, else 0. */
    public long window;
    public boolean uiActive;
    public boolean frameActive;
    private IOleInPlaceSiteImpl inPlaceSite;
    private IOleInPlaceFrameImpl frame;

    /** Member names; a member's DISPID is its index plus one. */
    private final List<String> names = new ArrayList<String>();
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    public SampleDocument(CoClassMetaInfo coClassMetaInfo) {
        super(coClassMetaInfo);
    }

    private static IClassFactoryServer createClassFactoryServer() {
        IClassFactoryServer server = new IClassFactoryServer(SampleDocument.class);
        server.registerInterface(IDispatchExImpl.class, new IUnknownVTBL(IID.create(IDispatchExImpl.INTERFACE_IDENTIFIER)));
        server.registerInterface(IPersistStorageImpl.class, new IUnknownVTBL(IID.create(IPersistStorageImpl.INTERFACE_IDENTIFIER)));
        server.registerInterface(IPersistFileImpl.class, new IUnknownVTBL(IID.create(IPersistFileImpl.INTERFACE_IDENTIFIER)));
        server.registerInterface(IOleObject.class, new IUnknownVTBL(IID.create(IOleObjectImpl.INTERFACE_IDENTIFIER)));
        server.registerInterface(IOleDocumentImpl.class, new IUnknownVTBL(IID.create(IOleDocumentImpl.INTERFACE_IDENTIFIER)));
        server.registerInterface(IOleDocumentView.class, new IUnknownVTBL(IID.create(IOleDocumentViewImpl.INTERFACE_IDENTIFIER)));
        server.registerInterface(IOleInPlaceObjectImpl.class, new IUnknownVTBL(IID.create(IOleInPlaceObjectImpl.INTERFACE_IDENTIFIER)));
        server.registerInterface(IOleInPlaceActiveObject.class, new IUnknownVTBL(IID.create(IOleInPlaceActiveObjectImpl.INTERFACE_IDENTIFIER)));
        server.setDefaultInterface(IDispatchExImpl.class);
        return server;
    }

    public synchronized DispID getDispID(BStr name, UInt32 grfdex) {
        String member = name.getValue();
        boolean caseSensitive = (grfdex.getValue() & FDEX_NAME_CASE_SENSITIVE) != 0;
        for (int i = 0; i < names.size(); i++) {
            if (caseSensitive ? names.get(i).equals(member) : names.get(i).equalsIgnoreCase(member)) {
                return new DispID(i + 1);
            }
        }
        if ((grfdex.getValue() & FDEX_NAME_ENSURE) == 0) {
            throw new ComException(DISP_E_UNKNOWNNAME);
        }
        names.add(member);
        return new DispID(names.size());
    }

    public synchronized void invokeEx(DispID dispID, LocaleID lcid, UInt16 flags, DispParams dispParams, Variant result,
                                      ExcepInfo excepInfo, IServiceProviderImpl caller) {
        int id = (int) dispID.getValue();
        if (id < 1 || id > names.size()) {
            throw new ComException(DISP_E_MEMBERNOTFOUND);
        }
        if ((flags.getValue() & DISPATCH_PROPERTYPUT) != 0) {
            // The value is the first (last pushed) VARIANT of rgvarg.
            Variant value = new Variant();
            Memory.copy(Memory.get(dispParams.getAddress(), 4), value.getAddress(), value.getLength());
            values.put(id, value.getValue());
        } else if ((flags.getValue() & DISPATCH_PROPERTYGET) != 0 && result != null && values.get(id) != null) {
            result.setValue(values.get(id));
        }
    }

    public void invoke(DispID dispID, IID iid, LocaleID lcid, UInt16 flags, DispParams dispParams, Variant result,
                       ExcepInfo excepInfo, UInt argErr) {
        // Only dispID, flags, dispParams and result reach invokeEx; iid, lcid, excepInfo and
        // argErr are dropped. A Windows IDispatch::Invoke checks that riid is IID_NULL and answers
        // DISP_E_UNKNOWNINTERFACE otherwise, which this stub never does.
        invokeEx(dispID, lcid, flags, dispParams, result, excepInfo, null);
    }

    /** IPersistStorage: a new document has no properties. */
    public void initNew(IStorage storage) {
    }

    /** IPersistStorage: reads the properties from the storage's "Contents" stream. */
    public synchronized void load(IStorage storage) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Storage.of(storage).fs.createDocumentInputStream(CONTENTS), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                names.add(line.substring(0, line.indexOf('=')));
                values.put(names.size(), line.substring(line.indexOf('=') + 1));
            }
        } catch (IOException e) {
            throw new ComException(STG_E_FILENOTFOUND);
        }
    }

    /** IPersistFile: writes a compound file of this document's CLSID and "Contents" stream. */
    public synchronized void save(BStr fileName, VariantBool remember) {
        // The remember argument is ignored, so the saved file does not become the document's
        // current file, as IPersistFile::Save with fRemember TRUE makes it on Windows.
        StringBuilder contents = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (values.get(i + 1) != null) {
                contents.append(names.get(i)).append('=').append(values.get(i + 1)).append('\n');
            }
        }
        try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(fileName.getValue())) {
            fs.getRoot().setStorageClsid(new ClassID(CLSID));
            fs.createDocument(new ByteArrayInputStream(contents.toString().getBytes(StandardCharsets.UTF_8)), CONTENTS);
            fs.writeFilesystem(out);
        } catch (IOException e) {
            throw new ComException(Storage.STG_E_WRITEFAULT);
        }
    }

    /** IOleObject: keeps its own reference to the site, or lets it go for null. */
    public void setClientSite(IOleClientSite site) {
        clientSite = keep(site, clientSite);
    }

    private static IUnknownImpl keep(Object newReference, IUnknownImpl oldReference) {
        if (oldReference != null) {
            oldReference.release();
        }
        IUnknownImpl copy = newReference == null ? null : (IUnknownImpl) ((IUnknownImpl) newReference).clone();
        if (copy != null) {
            copy.addRef();
        }
        return copy;
    }

    public void setHostNames(BStr containerApp, BStr containerObject) {
        this.containerApp = containerApp.getValue();
        this.containerObject = containerObject.getValue();
    }

    /** IOleObject: one advise connection, whose number is 1. */
    public Int32 advise(IAdviseSink sink) {
        // A second advise replaces the first sink and gets the same connection number 1. An OLE
        // advise holder instead keeps every sink, each under its own connection number.
        adviseSink = keep(sink, adviseSink);
        return new Int32(1);
    }

    public void unadvise(Int32 connection) {
        if (adviseSink == null || connection.getValue() != 1) {
            throw new ComException(OLE_E_NOCONNECTION);
        }
        adviseSink = keep(null, adviseSink);
    }

    public void close(OleClose saveOption) {
        // saveOption is ignored, and the object is only flagged: nothing is saved, deactivated or
        // released. An OLE server told OLECLOSE_SAVEIFDIRTY saves a changed document before it
        // closes.
        closed = true;
    }

    /** IOleObject: a document object asks its site to activate it, which makes the view. */
    public void doVerb(Int32 verb, Msg msg, IOleClientSite activeSite, Int32 index, Int32 parentWindow, Rect posRect) {
        if (window != 0) { // already active in place: it only UI-activates itself
            UIActivate(new VariantBool(true));
            return;
        }
        IOleDocumentSiteImpl documentSite = new IOleDocumentSiteImpl();
        ((IUnknownImpl) activeSite).queryInterface(documentSite);
        documentSite.activateMe(new IOleDocumentViewImpl());
        documentSite.release();
    }

    /** IOleDocument: the view is this object. */
    public IOleDocumentView createView(IOleInPlaceSite site, IUnknown stream, Int32 reserved) {
        IOleDocumentViewImpl view = new IOleDocumentViewImpl();
        doQueryInterface(view.getIID(), view);
        setInPlaceSite(site);
        return view;
    }

    public void setInPlaceSite(IOleInPlaceSite site) {
        inPlaceSite = (IOleInPlaceSiteImpl) keep(site, inPlaceSite);
    }

    /** IOleDocumentView: activates in place first, making the window, then UI-activates. */
    public void UIActivate(VariantBool activate) {
        if (!activate.getBooleanValue()) {
            UIDeactivate();
            return;
        }
        if (window == 0) {
            inPlaceSite.canInPlaceActivate();
            inPlaceSite.onInPlaceActivate();
            frame = new IOleInPlaceFrameImpl();
            Rect position = new Rect();
            inPlaceSite.getWindowContext(frame, new IOleInPlaceFrameImpl(), position, new Rect(), new OleInplaceFrameInfo());
            window = User32.CreateWindowExA(new long[]{0, new AnsiString("SampleView").getAddress(), 0, WS_CHILD | WS_VISIBLE,
                    position.getLeftAsInt(), position.getTopAsInt(), position.getRight() - position.getLeftAsInt(),
                    position.getBottom() - position.getTopAsInt(), inPlaceSite.getWindow().getValue(), 0, 0, 0});
        }
        if (!uiActive) {
            uiActive = true;
            inPlaceSite.onUIActivate();
            IOleInPlaceActiveObjectImpl activeObject = new IOleInPlaceActiveObjectImpl();
            doQueryInterface(activeObject.getIID(), activeObject);
            frame.setActiveObject(activeObject, new BStr("Sample.Document"));
            activeObject.release();
        }
    }

    /** IOleInPlaceObject. */
    public void UIDeactivate() {
        if (uiActive) {
            uiActive = false;
            inPlaceSite.onUIDeactivate(new VariantBool(false));
            frame.setActiveObject(null, null);
        }
    }

    /** IOleInPlaceObject: leaves in-place activity, destroying the window. */
    public void inPlaceDeactivate() {
        if (window != 0) {
            UIDeactivate();
            User32.DestroyWindow(new long[]{window});
            window = 0;
            frame.release();
            inPlaceSite.onInPlaceDeactivate();
        }
    }

    public void closeView(Int32 reserved) {
        inPlaceDeactivate();
    }

    public void show(VariantBool show) {
        if (window != 0) {
            User32.ShowWindow(new long[]{window, show.getBooleanValue() ? SW_SHOW : SW_HIDE});
        }
    }

    public void setRect(Rect rect) {
        if (window != 0) {
            User32.MoveWindow(new long[]{window, rect.getLeftAsInt(), rect.getTopAsInt(),
                    rect.getRight() - rect.getLeftAsInt(), rect.getBottom() - rect.getTopAsInt(), 1});
        }
    }

    /** IOleInPlaceObject: the window takes the position; nothing is drawn to clip. */
    public void setObjectRects(Rect posRect, Rect clipRect) {
        setRect(posRect);
    }

    /** IOleInPlaceActiveObject. */
    public Int32 getWindow() {
        return new Int32(window);
    }

    public void onFrameWindowActivate(VariantBool activate) {
        frameActive = activate.getBooleanValue();
    }

    /** IOleInPlaceActiveObject: the document has no tools, so it asks for no border. */
    public void resizeBorder(Rect border, IOleInPlaceUIWindow uiWindow, VariantBool frameWindow) {
        ((IOleInPlaceFrameImpl) uiWindow).setBorderSpace(new Rect());
    }

    /** IOleInPlaceActiveObject: Ctrl+N, Ctrl+O, Ctrl+S, Ctrl+P and F2 become the site's commands. */
    public void translateAccelerator(Msg msg) {
        long message = Memory.get(msg.getAddress() + 4, 4);
        long key = Memory.get(msg.getAddress() + 8, 4);
        int command = 0;
        if (message == WM_CHAR) {
            command = key == 0x0E ? 2 : key == 0x0F ? 1 : key == 0x13 ? 3 : key == 0x10 ? 6 : 0;
        } else if (message == WM_KEYDOWN && key == VK_F2) {
            command = 7;
        }
        if (command > 0 && clientSite != null) {
            IOleCommandTargetImpl target = new IOleCommandTargetImpl();
            clientSite.queryInterface(target);
            target.exec(null, new Int32(command), new OleCmdExecOpt(0), null, null);
            target.release();
        }
    }
}
