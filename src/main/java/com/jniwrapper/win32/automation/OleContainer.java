/*
 * Hosts an OLE document object inside an AWT Canvas and acts as the container side for it. The
 * public create, insert, doVerb, save and destroy methods hand their COM work to InvocationHelper
 * through OleMessageLoop. InvocationHelper builds a temporary compound-file storage, creates and
 * loads the object, and later tears it down in a fixed order. OleClientSiteImpl is the single Java
 * object the shared class factory exposes to the document as its client site, in-place site,
 * document site, frame, command target and advise sink, and it holds the view, in-place,
 * active-object and command-target references. Private fields are shared with the nested classes
 * through the static accessors, and window-message listeners forward focus, activation and key
 * messages to the active object.
 */
package com.jniwrapper.win32.automation;

import com.jniwrapper.Int16;
import com.jniwrapper.Int32;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.Msg;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.IClassFactory;
import com.jniwrapper.win32.com.IMoniker;
import com.jniwrapper.win32.com.impl.IPersistFileImpl;
import com.jniwrapper.win32.com.impl.IPersistStorageImpl;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.server.CoClassMetaInfo;
import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownServer;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.com.types.GUID;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IAdviseSink;
import com.jniwrapper.win32.ole.IOleClientSite;
import com.jniwrapper.win32.ole.IOleCommandTarget;
import com.jniwrapper.win32.ole.IOleContainer;
import com.jniwrapper.win32.ole.IOleDocumentSite;
import com.jniwrapper.win32.ole.IOleDocumentView;
import com.jniwrapper.win32.ole.IOleInPlaceActiveObject;
import com.jniwrapper.win32.ole.IOleInPlaceFrame;
import com.jniwrapper.win32.ole.IOleInPlaceSite;
import com.jniwrapper.win32.ole.IOleInPlaceUIWindow;
import com.jniwrapper.win32.ole.IOleObject;
import com.jniwrapper.win32.ole.IOleWindow;
import com.jniwrapper.win32.ole.OleFunctions;
import com.jniwrapper.win32.ole.impl.IAdviseSinkImpl;
import com.jniwrapper.win32.ole.impl.IOleClientSiteImpl;
import com.jniwrapper.win32.ole.impl.IOleCommandTargetImpl;
import com.jniwrapper.win32.ole.impl.IOleDocumentImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceActiveObjectImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceFrameImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceObjectImpl;
import com.jniwrapper.win32.ole.impl.IOleInPlaceSiteImpl;
import com.jniwrapper.win32.ole.impl.IOleObjectImpl;
import com.jniwrapper.win32.ole.server.IAdviseSinkVTBL;
import com.jniwrapper.win32.ole.server.IOleClientSiteVTBL;
import com.jniwrapper.win32.ole.server.IOleCommandTargetVTBL;
import com.jniwrapper.win32.ole.server.IOleDocumentSiteVTBL;
import com.jniwrapper.win32.ole.server.IOleInPlaceFrameVTBL;
import com.jniwrapper.win32.ole.server.IOleInPlaceSiteVTBL;
import com.jniwrapper.win32.ole.types.DvAspect;
import com.jniwrapper.win32.ole.types.FormatEtc;
import com.jniwrapper.win32.ole.types.OleClose;
import com.jniwrapper.win32.ole.types.OleCmd;
import com.jniwrapper.win32.ole.types.OleCmdExecOpt;
import com.jniwrapper.win32.ole.types.OleCmdText;
import com.jniwrapper.win32.ole.types.OleGetMoniker;
import com.jniwrapper.win32.ole.types.OleInplaceFrameInfo;
import com.jniwrapper.win32.ole.types.OleMenuGroupWidths;
import com.jniwrapper.win32.ole.types.OleWhichMk;
import com.jniwrapper.win32.ole.types.StgMedium;
import com.jniwrapper.win32.stg.IStorage;
import com.jniwrapper.win32.stg.StorageFunctions;
import com.jniwrapper.win32.stg.types.StgCommit;
import com.jniwrapper.win32.stg.types.StgMode;
import com.jniwrapper.win32.ui.User32;
import com.jniwrapper.win32.ui.WindowMessage;
import com.jniwrapper.win32.ui.WindowMessageListener;
import com.jniwrapper.win32.ui.WindowProc;
import com.jniwrapper.win32.ui.WindowTools;
import com.jniwrapper.win32.ui.Wnd;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * OLE Container.<br/><br/>
 * This component can store and manage an OLE object
 * and contains the code that supports the interactions between
 * the object and the Java component.
 */
public class OleContainer extends Canvas {

  /**
   * Interface ID that getWindowContext passes to doQueryInterface, so the frame argument receives
   * this site's own frame interface.
   */
  private static final IID frameIid = IID.create("{00000116-0000-0000-C000-000000000046}");
  private final static int DEFAULT_FLAGS = 0x0005;

  /**
   * Set as a side effect of createClassFactory during static initialization;
   * createClientSiteInstance pops each new site object from its instance list.
   */
  private static IClassFactoryServer classFactoryServer;
  /**
   * Shared by all containers; each createClientSiteInstance call makes a new site object through
   * it.
   */
  private final static IClassFactory classFactory = createClassFactory();
  /**
   * Read by the first addNotify and by postFocusMessage, so it must be set before the component is
   * first displayed for the focus window procedure to be installed.
   */
  private boolean objectFocusable = false;
  /**
   * Java server object that implements the site interfaces; obtained by popping the class factory
   * server's instance list.
   */
  private OleClientSiteImpl clientSiteImpl;
  /**
   * COM-side wrapper of the same site, passed to setClientSite, doVerb and advise; destroy
   * releases it and sets it to null.
   */
  private IOleClientSiteImpl clientSite;
  private IOleObjectImpl oleObject;
  /**
   * Cookie returned by advise in adviseObject; destroy passes it to unadvise.
   */
  private int adviseId;
  private PrintHandler printHandler;
  private FileOperationsHandler fileOperationsHandler;
  private IMoniker moniker;
  /**
   * Temporary compound-file storage the object persists into; createStorage creates it and
   * releaseStorages releases it.
   */
  private IStorage storage;
  /**
   * Absolute path of the loaded file, or null for a new document; handleSave replaces it when the
   * save handler returns a path.
   */
  private String fileName;
  private CLSID documentType;
  /**
   * Set false at the start of initialize and true only after every step succeeds, so destroy skips
   * the object teardown when creation failed partway.
   */
  private boolean objectCreated = false;
  /**
   * True when the object came from insertObject; destroy then skips closing and releasing the
   * object.
   */
  private boolean insertedObject = false;
  /**
   * False until the first addNotify; later addNotify calls reparent the saved document window
   * instead of installing a window procedure.
   */
  private boolean notified = false;

  private InvocationHelper invocationHelper = new InvocationHelper();
  /**
   * Replaced by a handle to this component's native window in addNotify; before that it is an
   * empty Wnd.
   */
  private Wnd containerWnd = new Wnd();
  /**
   * Document window saved by removeNotify so that the next addNotify can attach it under the new
   * native window.
   */
  private Wnd childWnd;
  private WindowProc windowProc;
  /**
   * Added to OleMessageLoop while the component is showing and removed when it stops showing.
   */
  private OleMessageLoop.ProcessMessageListener messageListener = new OleContainerMessageListener();

  public OleContainer() {
    initListeners();
  }

  private static IClassFactory createClassFactory() {
    // Runs once, during static initialization, so one factory and one server are shared by all
    // containers.
    classFactoryServer = new IClassFactoryServer(OleClientSiteImpl.class);
    // Each registration lets the one OleClientSiteImpl object answer queries for another
    // interface. This is how doQueryInterface can hand out that same object as the in-place site,
    // the frame and the advise sink.
    classFactoryServer.registerInterface(IOleClientSite.class, new IOleClientSiteVTBL(classFactoryServer));
    classFactoryServer.registerInterface(IOleInPlaceSite.class, new IOleInPlaceSiteVTBL(classFactoryServer));
    classFactoryServer.registerInterface(IOleDocumentSite.class, new IOleDocumentSiteVTBL(classFactoryServer));
    classFactoryServer.registerInterface(IOleInPlaceFrame.class, new IOleInPlaceFrameVTBL(classFactoryServer));
    classFactoryServer.registerInterface(IOleCommandTarget.class, new IOleCommandTargetVTBL(classFactoryServer));
    classFactoryServer.registerInterface(IAdviseSink.class, new IAdviseSinkVTBL(classFactoryServer));
    classFactoryServer.setDefaultInterface(IOleClientSite.class);
    return classFactoryServer.createIClassFactory();
  }

  /**
   * A resize reschedules the object rectangle update. A change in showing state adds or removes
   * the key-message listener, so keystrokes are forwarded to the object only while the canvas is
   * visible.
   */
  private void initListeners() {
    setBackground(Color.lightGray);
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent event) {
        scheduleClientSideUpdate();
      }
    });
    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent event) {
        if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)//Check if showing state has been changed
        {
          registerMessageListener(isShowing());
        }
      }
    });
  }

  /**
   * Subclasses the native window of the nearest enclosing AWT Window, so ContainerFocusListener
   * sees its focus and activation messages before normal handling; removeNotify restores the
   * original procedure.
   */
  private void createWindowProc() {
    Window window = findParentWindow();
    windowProc = new WindowProc(new Wnd(window));
    windowProc.addMessageListener(new ContainerFocusListener());
    windowProc.substitute();
  }

  private void registerMessageListener(boolean register) {
    if (register) {
      OleMessageLoop.addMessageListener(messageListener);
    } else {
      OleMessageLoop.removeMessageListener(messageListener);
    }
  }

  /**
   * CLSID that defines the ActiveX application to use.
   *
   * @return class ID of the document type
   */
  public CLSID getCurrentDocumentType() {
    return documentType;
  }

  /**
   * Detaches the previous handler by clearing its container before linking the new one; the
   * argument must be non-null, since setContainer is called on it.
   */
  public void setPrintDocumentHandler(PrintHandler printHandler) {
    if (this.printHandler != null) {
      this.printHandler.setContainer(null);
    }
    this.printHandler = printHandler;
    this.printHandler.setContainer(this);
  }

  /**
   * Same detach-then-attach rule as setPrintDocumentHandler, and the argument must likewise be
   * non-null.
   */
  public void setFileOperationsHandler(FileOperationsHandler fileOperationsHandler) {
    if (this.fileOperationsHandler != null) {
      this.fileOperationsHandler.setContainer(null);
    }
    this.fileOperationsHandler = fileOperationsHandler;
    this.fileOperationsHandler.setContainer(this);
  }

  /**
   * Indicates if the document, represented by this object, is focusable.
   * By default, false is returned.
   *
   * @return <code>true</code> if the document is focusable
   */
  public boolean isObjectFocusable() {
    return objectFocusable;
  }

  /**
   * Sets the document focusable flag.
   *
   * @param focusable document focusable flag value to be set.
   */
  public void setObjectFocusable(boolean focusable) {
    objectFocusable = focusable;
  }

  /**
   * The first call only sets the notified flag and, for a focusable object, subclasses the parent
   * window. Later calls reparent the document window that removeNotify parked, placing it under
   * this canvas's newly created native window.
   */
  public void addNotify() {
    super.addNotify();
    // super.addNotify creates a new native peer, so the handle is refreshed on every call.
    containerWnd = new Wnd(this);
    if (notified) {
      User32.getInstance().getFunction("SetParent").invoke(null, childWnd, containerWnd);
    } else {
      notified = true;
      if (isObjectFocusable()) {
        createWindowProc();
      }
    }
  }

  /**
   * On the OLE message loop, asks the active object for its window and posts it the message number
   * that ContainerFocusListener treats as WM_SETFOCUS, so the document window receives keyboard
   * focus. Does nothing when the object is not focusable or when no active object exists.
   */
  private void postFocusMessage() {
    if (isObjectFocusable()) {
      OleMessageLoop.addAction(new Runnable() {
        public void run() {

          // The lookup is made by method name through OleMessageLoop.invokeMethod, so this string
          // must match InvocationHelper.getObjectWindow.
          Object objectWindow = OleMessageLoop.invokeMethod(invocationHelper, "getObjectWindow", new Object[0]);
          if (objectWindow != null) {
            ((Wnd) objectWindow).postMessage(7, 0, 0);
          }
        }
      });
    }
  }

  /**
   * Parks the document's window under the message-only window before the peer goes away, so that
   * addNotify can reattach the same window later.
   */
  public void removeNotify() {
    Wnd hostWnd = new Wnd(WindowTools.getWindowHandle(this));
    childWnd = new Wnd();

    // getting hwnd that belongs to our document
    // (in general that's a child window of the container)
    User32.getInstance().getFunction("GetWindow").invoke(childWnd, hostWnd, new UInt(5));

    // move this hwnd under the message-only window (HWND_MESSAGE)
    User32.getInstance().getFunction("SetParent").invoke(null, childWnd, new Wnd(-3));

    // Restores the original window procedure installed by createWindowProc, if one was installed.
    if (windowProc != null) {
      windowProc.restoreNative();
    }

    // Must come after the reparenting, because the handle lookup above needs this canvas's native
    // peer, which super.removeNotify destroys.
    super.removeNotify();
  }

  /**
   * Deferred to the Swing event thread and then handed to the OLE message loop, so
   * updateClientSide reads the bounds current when it runs, not those at the time of the event.
   */
  private void scheduleClientSideUpdate() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        OleMessageLoop.invokeMethod(invocationHelper, "updateClientSide", new Object[0]);
      }
    });
  }

  /**
   * Runs createClientSiteInstance through the OLE message loop, replacing clientSite and
   * clientSiteImpl.
   */
  private void createClientSite() {
    OleMessageLoop.invokeMethod(invocationHelper, "createClientSiteInstance", new Object[0]);
  }

  /**
   * Creates OLE object of a specified document type.
   *
   * @throws ComException if COM error occurs
   */
  public synchronized void createObject(CLSID type) throws ComException {
    // Any current object is torn down first, so calling create again replaces the document; a
    // fresh client site is then made for the new object.
    destroyObject();
    createClientSite();
    OleMessageLoop.invokeMethod(invocationHelper, "create", new Object[]{type});
    insertedObject = false;
  }

  /* throws ComException if COM error occurs */
  public synchronized void createObject(String typeName) throws ComException {
    // Same sequence as the CLSID overload; the helper converts the ProgID to a CLSID.
    destroyObject();
    createClientSite();
    OleMessageLoop.invokeMethod(invocationHelper, "create", new Object[]{typeName});
    insertedObject = false;
  }

  /**
   * Same sequence; the helper records the file's absolute path, reads the class ID from the file
   * and loads its contents.
   */
  public synchronized void createObject(File file) throws ComException {
    destroyObject();
    createClientSite();
    OleMessageLoop.invokeMethod(invocationHelper, "create", new Object[]{file});
    insertedObject = false;
  }

  /**
   * Hosts an already created object: the container only gives it a new client site, and because
   * insertedObject is set, destroy will neither close nor release it. A null argument or a
   * null-pointer wrapper is rejected with IllegalArgumentException.
   */
  public void insertObject(IOleObject object) {
    if (object == null || object.isNull()) throw new IllegalArgumentException("OleObject is null");
    destroyObject();
    createClientSite();
    // The cast requires an IOleObjectImpl; any other IOleObject implementation throws
    // ClassCastException.
    oleObject = (IOleObjectImpl) object;
    oleObject.setClientSite(clientSite);
    insertedObject = true;
  }

  /**
   * Walks up the AWT parents to the first Window; returns null if the canvas has no Window
   * ancestor.
   */
  private Window findParentWindow() {
    Component parent = getParent();
    while ((parent != null) && !(parent instanceof Window)) {
      parent = parent.getParent();
    }
    return (Window) parent;
  }

  /**
   * Saves the object to its current file.
   *
   * @param force force save
   */
  public void save(boolean force) {
    // Saves through IPersistFile to the current fileName, passing the flag as the second argument
    // of that call.
    OleMessageLoop.invokeMethod(invocationHelper, "save", new Object[]{new VariantBool(force)});
  }

  /* Destroys OLE object */
  public synchronized void destroyObject() {
    // Runs the helper's destroy on the OLE message loop, then marks the component invalid for the
    // next layout.
    OleMessageLoop.invokeMethod(invocationHelper, "destroy", null);
    invalidate();
  }

  public IOleObjectImpl getOleObject() {
    return oleObject;
  }

  public IOleClientSite getOleClientSite() {
    return clientSite;
  }

  /**
   * Requires a created or inserted object. The verb runs with this canvas's bounds at the origin
   * and its native handle as the parent window, and then an object rectangle update is scheduled
   * so that the in-place object matches the current size.
   */
  public synchronized void doVerb(int verb) {
    if (oleObject == null || oleObject.isNull()) throw new IllegalStateException("OleObject is not created.");
    OleMessageLoop.invokeMethod(invocationHelper, "doVerb", new Object[]{new Integer(verb), new Rect(getContainerBounds()), new Int32(getContainerHandle())});
    scheduleClientSideUpdate();
  }

  /**
   * Narrows the native handle to int for the COM calls that take Int32 window values.
   */
  int getContainerHandle() {
    return (int) containerWnd.getValue();
  }

  /**
   * Skipped when there is no live in-place object or while the print handler reports print
   * preview; uiActivate below uses the same guard.
   */
  public void uiDeactivate() {
    if (!hasActiveClientSite() || isInPrintPreview()) {
      return;
    }
    OleMessageLoop.invokeMethod(invocationHelper, "uiDeactivate", new Object[0]);
  }

  /**
   * True only when an object exists, a print handler is set and that handler reports print
   * preview.
   */
  private boolean isInPrintPreview() {
    return oleObject != null && !oleObject.isNull() && printHandler != null && printHandler.isInPrintPreview();
  }

  /**
   * True while the site holds a live in-place object, which exists between onInPlaceActivate and
   * onInPlaceDeactivate or releaseAllObjects.
   */
  private boolean hasActiveClientSite() {
    return clientSiteImpl != null && clientSiteImpl.inPlaceObject != null && !clientSiteImpl.inPlaceObject.isNull();
  }

  public void uiActivate() {
    if (!hasActiveClientSite() || isInPrintPreview()) {
      return;
    }
    OleMessageLoop.invokeMethod(invocationHelper, "uiActivate", new Object[0]);
  }

  /**
   * Wraps the deactivation in an anonymous Runnable whose run method OleMessageLoop invokes by
   * name, the same path the helper calls take.
   */
  public void inPlaceDeactivate() {
    OleMessageLoop.invokeMethod(new Runnable() {
      public void run() {
        if (clientSiteImpl != null && clientSiteImpl.inPlaceObject != null && !clientSiteImpl.isNull()) {
          clientSiteImpl.inPlaceObject.inPlaceDeactivate();
        }
      }
    }, "run", new Object[0]);
  }

  /**
   * Returns this canvas's size at origin (0, 0), the coordinate space used for the object
   * rectangles. If either dimension is zero, for example before layout, a 300 by 200 rectangle is
   * used instead, so bounds of 640 by 0 give (0, 0, 300, 200).
   */
  public Rectangle getContainerBounds() {
    Rectangle bounds = getBounds();
    if (bounds.getHeight() == 0 || bounds.getWidth() == 0) {
      bounds = new Rectangle(300, 200);
    }
    bounds.setLocation(0, 0);
    return bounds;
  }

  /**
   * The static accessors below give the nested site and helper classes read and write access to
   * this container's private state, and each setter returns the value it stored.
   */
  static OleClientSiteImpl getClientSiteImpl(OleContainer oleContainer) {
    return oleContainer.clientSiteImpl;
  }

  static IOleObjectImpl getOleObject(OleContainer oleContainer) {
    return oleContainer.oleObject;
  }

  static String getFileName(OleContainer oleContainer) {
    return oleContainer.fileName;
  }

  static boolean hasActiveClientSite(OleContainer oleContainer) {
    return oleContainer.hasActiveClientSite();
  }

  static IOleClientSiteImpl setClientSite(OleContainer oleContainer, IOleClientSiteImpl clientSite) {
    oleContainer.clientSite = clientSite;
    return clientSite;
  }

  static IOleClientSiteImpl getClientSite(OleContainer oleContainer) {
    return oleContainer.clientSite;
  }

  static IClassFactory getClassFactory() {
    return classFactory;
  }

  static OleClientSiteImpl setClientSiteImpl(OleContainer oleContainer, OleClientSiteImpl clientSiteImpl) {
    oleContainer.clientSiteImpl = clientSiteImpl;
    return clientSiteImpl;
  }

  static IClassFactoryServer getClassFactoryServer() {
    return classFactoryServer;
  }

  static String setFileName(OleContainer oleContainer, String string) {
    oleContainer.fileName = string;
    return string;
  }

  static CLSID setDocumentType(OleContainer oleContainer, CLSID clsid) {
    oleContainer.documentType = clsid;
    return clsid;
  }

  static boolean setObjectCreated(OleContainer oleContainer, boolean created) {
    oleContainer.objectCreated = created;
    return created;
  }

  static IStorage setStorage(OleContainer oleContainer, IStorage storage) {
    oleContainer.storage = storage;
    return storage;
  }

  static IStorage getStorage(OleContainer oleContainer) {
    return oleContainer.storage;
  }

  static IOleObjectImpl setOleObject(OleContainer oleContainer, IOleObjectImpl oleObject) {
    oleContainer.oleObject = oleObject;
    return oleObject;
  }

  static CLSID getDocumentType(OleContainer oleContainer) {
    return oleContainer.documentType;
  }

  static int setAdviseId(OleContainer oleContainer, int adviseId) {
    oleContainer.adviseId = adviseId;
    return adviseId;
  }

  static boolean isInPrintPreview(OleContainer oleContainer) {
    return oleContainer.isInPrintPreview();
  }

  static PrintHandler getPrintHandler(OleContainer oleContainer) {
    return oleContainer.printHandler;
  }

  static boolean isInserted(OleContainer oleContainer) {
    return oleContainer.insertedObject;
  }

  static boolean isObjectCreated(OleContainer oleContainer) {
    return oleContainer.objectCreated;
  }

  static int getAdviseId(OleContainer oleContainer) {
    return oleContainer.adviseId;
  }

  static IMoniker getMoniker(OleContainer oleContainer) {
    return oleContainer.moniker;
  }

  static IMoniker setMoniker(OleContainer oleContainer, IMoniker moniker) {
    oleContainer.moniker = moniker;
    return moniker;
  }

  static FileOperationsHandler getFileOperationsHandler(OleContainer oleContainer) {
    return oleContainer.fileOperationsHandler;
  }

  static void postFocusMessage(OleContainer oleContainer) {
    oleContainer.postFocusMessage();
  }

  static IID getFrameIid() {
    return frameIid;
  }

  /**
   * Acts only in the phase before normal handling, and only for the two message numbers commented
   * below; every other message passes through untouched.
   */
  class ContainerFocusListener implements WindowMessageListener {
    public boolean canHandle(WindowMessage message, boolean before) {
      switch (message.getMsg()) {
        case 7: // WM_SETFOCUS
          return before;
        case 6: // WM_ACTIVATE
          return before;
        default:
          return false;
      }
    }

    public int handle(WindowMessage message) {
      switch (message.getMsg()) {
        case 7: // WM_SETFOCUS
          return onSetFocus(message);
        case 6: // WM_ACTIVATE
          return onActivate(message);
        default:
          return 0;
      }
    }

    /**
     * When the focus message reports no previous focus window (wParam 0), focus is passed on to
     * the document window and 0 is returned; otherwise 1 is returned.
     */
    private int onSetFocus(WindowMessage message) {
      if (message.getWParam() == 0) {
        postFocusMessage();
        return 0;
      } else {
        return 1;
      }
    }

    /**
     * The low byte of wParam decides the direction: 0x0002 activates, and 0x0100 counts as
     * deactivation. Activation always queues uiActivate on the OLE loop. Deactivation is queued
     * only when lParam is 0 or names a window whose class is XLMAIN; activating any other window
     * leaves the object UI-active.
     */
    private int onActivate(WindowMessage message) {
      long hwnd = message.getLParam();
      boolean activate = (message.getWParam() & 0xFF) != 0;
      if (activate) {
        OleMessageLoop.addAction(new Runnable() {
          public void run() {
            invocationHelper.uiActivate();
          }
        }, true);
      } else {
        if (hwnd != 0 && !new Wnd(hwnd).getClassName().equals("XLMAIN")) {
          return 0;
        }
        OleMessageLoop.addAction(new Runnable() {
          public void run() {
            invocationHelper.uiDeactivate();
          }
        }, true);
      }
      return 0;
    }

  }

  /**
   * Registered on OleMessageLoop while the canvas is showing. Forwards messages numbered 0x100
   * through 0x108 inclusive, the range this code treats as key messages, to the active object so
   * it can translate its accelerators; 0x109 is not forwarded.
   */
  private class OleContainerMessageListener implements OleMessageLoop.ProcessMessageListener {
    final int firstMessage = 0x100;
    final int lastMessage = 0x108;

    public void onMessage(Msg msg) {
      int message = (int) msg.getMessage().getValue();
      boolean keyMessage = message >= firstMessage && message <= lastMessage;

      // Without a site there is no active object to forward to.
      if (clientSiteImpl == null) {
        return;
      }
      IOleInPlaceActiveObjectImpl activeObject = clientSiteImpl.activeObject;
      if (keyMessage && activeObject != null && !activeObject.isNull()) {
        // The exception is printed and not rethrown, so onMessage does not fail because of it.
        try {
          activeObject.translateAccelerator(msg);
        } catch (ComException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * One instance per created site, made by the shared class factory. Because it answers for all
   * six listed interfaces, the document reaches the frame, document site and advise sink through
   * the same object. createClientSiteInstance sets the container field, and it must be non-null
   * before any callback that uses it.
   */
  public static class OleClientSiteImpl extends IUnknownServer implements IOleClientSite, IOleInPlaceSite, IOleDocumentSite, IOleInPlaceFrame, IOleCommandTarget, IAdviseSink {
    OleContainer container;

    public OleClientSiteImpl(CoClassMetaInfo coClassMetaInfo) {
      super(coClassMetaInfo);
    }

    public void releaseObjects() {
      releaseAllObjects();
    }

    /* throws ComException if COM error occurs */
    public void activateMe(IOleDocumentView documentView) throws ComException {
      // A non-null view offered by the document gets this site as its in-place site and is kept
      // with an added reference. Otherwise the object's IOleDocument creates a new view bound to
      // this site, and E_FAIL is thrown when there is no object. In both branches the temporary
      // interface wrappers are released once used.
      if (!documentView.isNull()) {
        IOleInPlaceSiteImpl inPlaceSite = new IOleInPlaceSiteImpl();
        inPlaceSite.setAutoDelete(false);
        doQueryInterface(inPlaceSite.getIID(), inPlaceSite);
        documentView.setInPlaceSite(inPlaceSite);
        inPlaceSite.release();
        documentView.addRef();
      } else {
        if (OleContainer.getOleObject(container) == null || OleContainer.getOleObject(container).isNull())
          throw new ComException(-2147467259); // E_FAIL
        IOleInPlaceSiteImpl inPlaceSite = new IOleInPlaceSiteImpl();
        inPlaceSite.setAutoDelete(false);
        doQueryInterface(inPlaceSite.getIID(), inPlaceSite);
        IOleDocumentImpl doc = new IOleDocumentImpl();
        doc.setAutoDelete(false);
        OleContainer.getOleObject(container).queryInterface(doc.getIID(), doc);
        documentView = doc.createView(inPlaceSite, null, new Int32());
        doc.release();
        inPlaceSite.release();
      }
      // The stored view is released explicitly by releaseAllObjects.
      this.documentView = documentView;
      ((IUnknownImpl) this.documentView).setAutoDelete(false);
      // A command target is optional; if the view does not provide one, the query failure is
      // swallowed and activation continues.
      try {
        commandTarget = new IOleCommandTargetImpl();
        commandTarget.setAutoDelete(false);
        documentView.queryInterface(commandTarget.getIID(), commandTarget);
      } catch (ComException e) {
      }
      // UI-activates the view, then sizes it to the container bounds and shows it.
      documentView.UIActivate(new VariantBool(true));
      // set correct window size
      documentView.setRect(new Rect(container.getContainerBounds()));
      documentView.show(new VariantBool(true));
    }

    /* throws ComException if COM error occurs */
    public void exec(GUID guid, Int32 controlId, OleCmdExecOpt cmdExecOpt, Variant param, Variant ret) throws ComException {
      // Maps command IDs to handlers: 1 opens, 2 creates new, 3 saves, 6 prints and 7 starts print
      // preview. Any other ID, and the group GUID, are ignored, and nothing is written to ret.
      long cmd = controlId.getValue();
      if (cmd == 2L) {
        handleNew();
      } else if (cmd == 1L) {
        handleOpen();
      } else if (cmd == 3L) {
        handleSave();
      } else if (cmd == 7L) {
        handlePrintPreview();
      } else if (cmd == 6L) {
        handlePrint();
      }
    }

    private void handlePrint() {
      if (getPrintHandler(container) != null) {
        getPrintHandler(container).print();
      }
    }

    private void handlePrintPreview() {
      if (getPrintHandler(container) != null) {
        getPrintHandler(container).startPrintPreview();
      }
    }

    /**
     * Each file handler runs on its own new thread, so exec returns to the document without
     * waiting for it.
     */
    private void handleNew() {

      if (getFileOperationsHandler(container) != null) {
        new Thread() {
          public void run() {
            getFileOperationsHandler(container).createNew();
          }
        }.start();
      }
    }

    private void handleOpen() {
      if (getFileOperationsHandler(container) != null) {
        new Thread() {
          public void run() {
            getFileOperationsHandler(container).open();
          }
        }.start();
      }
    }

    /**
     * The handler receives the current file name (null for a new document) and returns the path it
     * used, or null to keep the old name. For example, returning a new absolute path makes the
     * next InvocationHelper.save write there.
     */
    private void handleSave() {
      if (getFileOperationsHandler(container) != null) {
        new Thread() {
          public void run() {
            String saveTo = getFileOperationsHandler(container).save(getFileName(container));
            if (saveTo != null) {
              setFileName(container, saveTo);
            }
          }
        }.start();
      }
    }

    /* throws ComException if COM error occurs */
    public void queryStatus(GUID guid, Int32 length, OleCmd oleCmd, OleCmdText oleCmdText) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void canInPlaceActivate() throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void onInPlaceActivate() throws ComException {
      // Holds the object's in-place interface until onInPlaceDeactivate or releaseAllObjects
      // releases it; hasActiveClientSite depends on it.
      inPlaceObject = new IOleInPlaceObjectImpl();
      inPlaceObject.setAutoDelete(false);
      OleContainer.getOleObject(container).queryInterface(inPlaceObject);
    }

    /* throws ComException if COM error occurs */
    public void onUIActivate() throws ComException {
      // Marks the frame active and, for a focusable container, posts focus to the document's
      // window.
      setFrameActive(true);
      OleContainer.postFocusMessage(container);
    }

    /* throws ComException if COM error occurs */
    public void getWindowContext(
        final IOleInPlaceFrame frame,
        IOleInPlaceUIWindow doc,
        Rect posRect,
        Rect clipRect,
        OleInplaceFrameInfo frameInfo) throws ComException {
      // Fills the out parameters. The frame becomes this site's own frame interface, no separate
      // document window is given, both rectangles are the container bounds at the origin, and the
      // frame handle is this canvas's window. Any ComException is rethrown as E_UNEXPECTED.
      try {
        if (frame != null) {
          doQueryInterface(OleContainer.getFrameIid(), frame);
        }
        doc.setNull();
        posRect.setBounds(container.getContainerBounds());
        clipRect.assign(posRect);
        // The structure's size field is set to its own length before the other fields are filled.
        frameInfo.setCb(frameInfo.getLength());
        frameInfo.setFMDIApp(0);// not an MDI application
        frameInfo.setHwndFrame(container.getContainerHandle());
        frameInfo.setHaccel(0);
        frameInfo.setCAccelEntries(0);
      } catch (ComException e) {
        throw new ComException(-2147418113); // E_UNEXPECTED
      }
    }

    /* throws ComException if COM error occurs */
    public void scroll(Int32 dx, Int32 dy) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void onUIDeactivate(VariantBool variantBool) throws ComException {
      setFrameActive(false);
    }

    /* throws ComException if COM error occurs */
    public void onInPlaceDeactivate() throws ComException {
      // Releases the reference taken in onInPlaceActivate; after this, hasActiveClientSite returns
      // false.
      if (inPlaceObject != null && !inPlaceObject.isNull()) {
        inPlaceObject.release();
        inPlaceObject = null;
      }
    }

    /* throws ComException if COM error occurs */
    public void discardUndoState() throws ComException {
      throw new ComException(-2147467263); // E_NOTIMPL
    }

    /**
     * Only UI-deactivates the in-place object; no undo state is restored.
     */
    public void deactivateAndUndo() throws ComException {
      if (inPlaceObject != null && !inPlaceObject.isNull()) {
        inPlaceObject.UIDeactivate();
      }
    }

    /* throws ComException if COM error occurs */
    public void onPosRectChange(Rect posRect) throws ComException {
      // Moves the object to the requested rectangle, clipped to the container bounds; any failure
      // is reported as E_UNEXPECTED.
      try {
        updateObjectRect(posRect);
      } catch (Exception e) {
        throw new ComException(-2147418113); // E_UNEXPECTED
      }
    }

    /* throws ComException if COM error occurs */
    public Int32 getWindow() throws ComException {
      // Reports the canvas's native handle as the window of both the site and the frame.
      return new Int32(container.getContainerHandle());
    }

    /* throws ComException if COM error occurs */
    public void contextSensitiveHelp(VariantBool variantBool) throws ComException {
      throw new ComException(-2147467263); // E_NOTIMPL
    }

    private void setFrameActive(boolean active) {
      frameActive = active;
    }

    /**
     * Set to true by onUIActivate and to false by onUIDeactivate.
     */
    boolean frameActive = false;
    boolean initialized = false;
    private IOleDocumentView documentView;
    /**
     * Non-null only between onInPlaceActivate and in-place deactivation.
     */
    private IOleInPlaceObjectImpl inPlaceObject;
    /**
     * Replaced by setActiveObject; used for key forwarding, frame activation and border resizing.
     */
    private IOleInPlaceActiveObjectImpl activeObject;
    private IOleCommandTargetImpl commandTarget;


    /**
     * Tears down in a fixed order: UI deactivation and hiding the view, in-place deactivation,
     * closing and detaching the view, then releasing the view, the in-place object and the command
     * target. Each step is guarded and each released field is set to null, so a second call only
     * touches what is still held.
     */
    private void releaseAllObjects() {
      if (documentView != null && !documentView.isNull()) {
        if (activeObject != null) {
          documentView.UIActivate(new VariantBool(false));
        }
        documentView.show(new VariantBool(false));
      }

      if (inPlaceObject != null && !inPlaceObject.isNull()) {

        inPlaceObject.inPlaceDeactivate();
      }
      if (documentView != null && !documentView.isNull()) {

        documentView.closeView(new Int32());
        // The view's site is cleared before the view is released.
        documentView.setInPlaceSite(null);
        documentView.release();
        documentView = null;
      }
      if (inPlaceObject != null && !inPlaceObject.isNull()) {

        inPlaceObject.release();
        inPlaceObject = null;
      }

      if (commandTarget != null && !commandTarget.isNull()) {

        commandTarget.release();
        commandTarget = null;
      }
    }

    /**
     * Sets the in-place object's position to the given rectangle, with the container bounds as the
     * clip. Then lets the active object resize its borders against this site's frame interface,
     * which is queried and released here.
     */
    public void updateObjectRect(Rect position) {

      Rect r = new Rect(container.getContainerBounds());

      if (inPlaceObject != null && !inPlaceObject.isNull()) {

        inPlaceObject.setObjectRects(position, r);
      }

      if (activeObject != null && !activeObject.isNull()) {

        IOleInPlaceFrameImpl inPlaceFrameImpl = new IOleInPlaceFrameImpl();
        inPlaceFrameImpl.setAutoDelete(false);
        doQueryInterface(inPlaceFrameImpl.getIID(), inPlaceFrameImpl);

        activeObject.resizeBorder(r, inPlaceFrameImpl, new VariantBool(true));
        inPlaceFrameImpl.release();
      }
    }

    /* throws ComException if COM error occurs */
    public void saveObject() throws ComException {
    }

    /* throws ComException if COM error occurs */
    public IMoniker getMoniker(OleGetMoniker oleGetMoniker, OleWhichMk oleWhichMk) throws ComException {
      throw new ComException(-2147467263); // E_NOTIMPL
    }

    /* throws ComException if COM error occurs */
    public IOleContainer getContainer() throws ComException {
      throw new ComException(-2147467262); // E_NOINTERFACE
    }

    /* throws ComException if COM error occurs */
    public void showObject() throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void onShowWindow(VariantBool variantBool) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void requestNewObjectLayout() throws ComException {
      throw new ComException(-2147467263); // E_NOTIMPL
    }

    /* throws ComException if COM error occurs */
    public void insertMenus(Int32 int32, OleMenuGroupWidths oleMenuGroupWidths) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void setMenu(Int32 int32_1, Int32 int32_2, Int32 int32_3) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void removeMenus(Int32 int32) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void setStatusText(BStr bStr) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void enableModeless(VariantBool variantBool) throws ComException {
    }

    /* throws ComException if COM error occurs */
    public void translateAccelerator(Msg msg, Int16 int16) throws ComException {
    }

    /**
     * Offers the whole container area as border space.
     */
    public Rect getBorder() throws ComException {
      return new Rect(container.getContainerBounds());
    }

    /**
     * Accepts any requested border space without checking it.
     */
    public void requestBorderSpace(Rect rect) throws ComException {
    }

    /**
     * Shrinks the object area by the requested border widths. For a 400 by 300 container and
     * widths (10, 20, 30, 40), the rectangle is (10, 20, 370, 260); it becomes both the position
     * and the clip of the in-place object, and the view's rectangle. A null argument changes
     * nothing.
     */
    public void setBorderSpace(Rect rect) throws ComException {

      if (rect == null) {
        return;
      }

      Rectangle containerBounds = container.getContainerBounds();
      Rect adjustedBounds = new Rect(rect.getLeftAsInt(), rect.getTopAsInt(), (long) containerBounds.getWidth() - rect.getRight(), (long) containerBounds.getHeight() - rect.getBottom());

      if (inPlaceObject != null && !inPlaceObject.isNull()) {

        inPlaceObject.setObjectRects(adjustedBounds, adjustedBounds);
      }
      if (documentView != null && !documentView.isNull()) {

        documentView.setRect(adjustedBounds);
      }
    }

    /**
     * Drops the previous active object, then keeps its own reference to the new one. A null
     * argument only clears the field, which stops key forwarding in OleContainerMessageListener.
     */
    public void setActiveObject(IOleInPlaceActiveObject activeObject, BStr name) throws ComException {

      if (this.activeObject != null && !this.activeObject.isNull()) {
        this.activeObject.release();
      }

      this.activeObject = null;

      if (activeObject != null && !activeObject.isNull()) {

        this.activeObject = new IOleInPlaceActiveObjectImpl();
        this.activeObject.setAutoDelete(false);
        activeObject.queryInterface(this.activeObject.getIID(), this.activeObject);
      }
    }

    /**
     * Advise sink notifications from here on are received and ignored.
     */
    public void onDataChange(FormatEtc formatEtc, StgMedium stgMedium) {
    }

    public void onViewChange(DvAspect aspects, Int32 int32) {
    }

    public void onRename(IMoniker moniker) {
    }

    public void onSave() {
    }

    public void onClose() {
    }

  }

  /**
   * Holds the COM-side work of the container. OleMessageLoop.invokeMethod calls these public
   * methods through the name strings used in OleContainer, so renaming a method requires changing
   * the matching string.
   */
  public class InvocationHelper {
    private final OleContainer container;

    public InvocationHelper() {
      container = OleContainer.this;
    }

    /**
     * Queries IPersistFile from the object, saves to fileName and releases the interface; a
     * created or inserted object must exist.
     */
    public void save(VariantBool force) {
      IPersistFileImpl persistFileImpl = new IPersistFileImpl();
      persistFileImpl.setAutoDelete(false);
      OleContainer.getOleObject(container).queryInterface(persistFileImpl);
      persistFileImpl.save(new BStr(OleContainer.getFileName(container)), force);
      persistFileImpl.release();
    }

    /**
     * Tells the active object that its frame window lost activation; uiActivate below reports the
     * opposite.
     */
    public void uiDeactivate() {
      if (OleContainer.hasActiveClientSite(container)) {
        OleContainer.getClientSiteImpl(container).activeObject.onFrameWindowActivate(new VariantBool(false));
      }
    }

    public void uiActivate() {
      if (OleContainer.hasActiveClientSite(container)) {
        OleContainer.getClientSiteImpl(container).activeObject.onFrameWindowActivate(new VariantBool(true));
      }
    }

    /**
     * Reapplies the current container bounds to the object; does nothing before a client site
     * exists.
     */
    public void updateClientSide() {
      if (OleContainer.getClientSiteImpl(container) != null) {
        OleContainer.getClientSiteImpl(container).updateObjectRect(new Rect(container.getContainerBounds()));
      }
    }

    /**
     * Returns the active object's window, or null when there is no site or no active object;
     * postFocusMessage posts to the returned window.
     */
    public Wnd getObjectWindow() {
      if (OleContainer.getClientSiteImpl(container) == null) {
        return null;
      }
      IOleWindow window = OleContainer.getClientSiteImpl(container).activeObject;
      if (window == null || window.isNull()) {
        return null;
      }
      long oleWindow = window.getWindow().getValue();
      return new Wnd(oleWindow);
    }

    /**
     * The factory fills the wrapper with a new site object, and the server's instance list is
     * popped to get the Java object behind it, which relies on that object being the most recently
     * recorded instance. The container link is set last, and every site callback that reads it
     * needs it.
     */
    public void createClientSiteInstance() {
      OleContainer.setClientSite(container, new IOleClientSiteImpl());
      OleContainer.getClientSite(container).setAutoDelete(false);
      OleContainer.getClassFactory().createInstance(null, OleContainer.getClientSite(container).getIID(), OleContainer.getClientSite(container));
      OleContainer.setClientSiteImpl(container, (OleClientSiteImpl) OleContainer.getClassFactoryServer().getInstances().pop());
      OleContainer.getClientSiteImpl(container).container = container;
    }

    /**
     * A new document has no file name, so initialize calls initNew instead of load.
     */
    public void create(CLSID type) {
      OleContainer.setFileName(container, null);
      OleContainer.setDocumentType(container, type);
      initialize();
    }

    /**
     * Converts the ProgID to a CLSID and continues as a new document.
     */
    public void create(String typeName) {
      create(CLSID.createFromProgID(typeName));
    }

    /**
     * The class ID comes from the file itself, and the file name makes initialize copy in and load
     * the file's storage.
     */
    public void create(File file) throws ComException {
      OleContainer.setFileName(container, file.getAbsolutePath());
      OleContainer.setDocumentType(container, ComFunctions.getClassFromFile(file.getAbsolutePath()));
      initialize();
    }

    /**
     * The order matters: storage exists before the object loads from it, and the object runs and
     * gets its client site before it is locked running; host names and the advise connection come
     * last. objectCreated turns true only at the end, so an exception at any step leaves it false
     * and destroy skips the object teardown.
     */
    private void initialize() {
      OleContainer.setObjectCreated(container, false);
      createStorage();
      createObjectInstance();
      loadStorage();
      OleFunctions.oleRun(OleContainer.getOleObject(container));
      OleContainer.getOleObject(container).setClientSite(OleContainer.getClientSite(container));
      OleFunctions.oleLockRunning(OleContainer.getOleObject(container), new VariantBool(true), new VariantBool(false));
      setHostNames(OleContainer.getOleObject(container));
      adviseObject();
      OleContainer.setObjectCreated(container, true);
    }

    /**
     * Creates a nameless compound file as working storage; when a file name is set, the file's
     * contents are copied into it.
     */
    private void createStorage() {
      OleContainer.setStorage(container, StorageFunctions.stgCreateDocfile(
          null,
          // STGM_DELETEONRELEASE | STGM_CREATE | STGM_SHARE_EXCLUSIVE | STGM_READWRITE
          new StgMode(67112978L),
          new Int32(0)));
      ((IUnknownImpl) OleContainer.getStorage(container)).setAutoDelete(false);
      if (OleContainer.getFileName(container) != null) {
        createStorageFrom(OleContainer.getFileName(container));
      }
    }

    /**
     * Opens the file for reading, copies all of it into the working storage, commits and releases
     * the opened file storage, so the object loads from and changes only the working copy.
     */
    private void createStorageFrom(String filePath) {
      IStorage referencedStorage =
          StorageFunctions.stgOpenStorage(
              filePath,
              null,
              // STGM_TRANSACTED | STGM_SHARE_DENY_WRITE | STGM_READ
              new StgMode(65568),
              null);
      // A zero exclusion count with null exclusion lists copies every element.
      referencedStorage.copyTo(new UInt32(0L), null, null, OleContainer.getStorage(container));
      OleContainer.getStorage(container).commit(new StgCommit(1L));
      ((IUnknownImpl) referencedStorage).setAutoDelete(false);
      referencedStorage.release();
    }


    /**
     * Creates a COM object of documentType into a new wrapper stored in the container.
     */
    private void createObjectInstance() {
      OleContainer.setOleObject(container, new IOleObjectImpl());
      OleContainer.getOleObject(container).setAutoDelete(false);
      ComFunctions.coCreateInstance(OleContainer.getDocumentType(container), null, new ClsCtx(23L), OleContainer.getOleObject(container));
    }


    /**
     * When a file name is set, the working storage already holds the file's contents and is
     * loaded; otherwise the object initializes it as new.
     */
    private void loadStorage() {
      IPersistStorageImpl persistStorage = new IPersistStorageImpl();
      persistStorage.setAutoDelete(false);
      OleContainer.getOleObject(container).queryInterface(persistStorage);
      if (OleContainer.getFileName(container) != null) {
        persistStorage.load(OleContainer.getStorage(container));
      } else {
        persistStorage.initNew(OleContainer.getStorage(container));
      }
      persistStorage.release();
    }

    /**
     * The advise sink is this same site object, queried from the client site; the returned cookie
     * is kept for unadvise in destroy.
     */
    private void adviseObject() {
      IAdviseSinkImpl sink = new IAdviseSinkImpl();
      sink.setAutoDelete(false);
      OleContainer.getClientSite(container).queryInterface(sink);
      OleContainer.setAdviseId(container, (int) OleContainer.getOleObject(container).advise(sink).getValue());
      sink.release();
    }

    /**
     * Executes the verb with no message, this client site, index -1, the container window and its
     * rectangle.
     */
    public void doVerb(Integer verb, Rect rect, Int32 containerWnd) {
      OleContainer.getOleObject(container).doVerb(new Int32(verb.intValue()), null, OleContainer.getClientSite(container), new Int32(-1), containerWnd, rect);
    }

    /**
     * With no site and no object, every step is skipped. Print preview is ended first, then the
     * site drops its view and in-place references. A created, non-inserted object is then
     * unadvised, closed, unlocked, released and disconnected from the site, and finally the
     * storage, moniker and client site wrapper are released in that order.
     */
    public void destroy() {
      if (OleContainer.isInPrintPreview(container)) {
        OleContainer.getPrintHandler(container).exitPrintPreview();
      }
      if (OleContainer.getClientSiteImpl(container) != null && !OleContainer.getClientSiteImpl(container).isNull()) {
        OleContainer.getClientSiteImpl(container).releaseAllObjects();
      }
      // Inserted objects, and objects whose initialize did not finish, are left untouched here.
      if (!OleContainer.isInserted(container) && OleContainer.getOleObject(container) != null && OleContainer.isObjectCreated(container) && !OleContainer.getOleObject(container).isNull()) {
        if (OleContainer.isInPrintPreview(container)) {
          OleContainer.getPrintHandler(container).exitPrintPreview();
        }
        OleContainer.getOleObject(container).unadvise(new Int32(OleContainer.getAdviseId(container)));
        OleContainer.getOleObject(container).close(new OleClose(1L));
        OleContainer.getOleObject(container).setClientSite(null);
        OleFunctions.oleLockRunning(OleContainer.getOleObject(container), new VariantBool(false), new VariantBool(true));
        OleContainer.getOleObject(container).release();
        OleContainer.getOleObject(container).setNull();
        OleContainer.setOleObject(container, null);
        // Cuts any remaining external connections to the site once the object has been released.
        OleFunctions.coDisconnectObject(OleContainer.getClientSite(container));
      }
      releaseStorages();
      if (OleContainer.getClientSite(container) != null) {
        if (!OleContainer.getClientSite(container).isNull()) {
          OleContainer.getClientSite(container).release();
          OleContainer.getClientSite(container).setNull();
        }
        OleContainer.setClientSite(container, null);
      }
    }

    /**
     * Each reference is released once and its field set to null, so a repeat call does nothing.
     */
    private void releaseStorages() {
      if (OleContainer.getStorage(container) != null && !OleContainer.getStorage(container).isNull()) {
        OleContainer.getStorage(container).release();
        OleContainer.setStorage(container, null);
      }
      if (OleContainer.getMoniker(container) != null && !OleContainer.getMoniker(container).isNull()) {
        OleContainer.getMoniker(container).release();
        OleContainer.setMoniker(container, null);
      }
    }

    /**
     * Uses the parent component's name as the container application name, or an empty string when
     * there is no parent, and this helper's class name as the container object name.
     */
    void setHostNames(IOleObject object) {
      Container parent = container.getParent();
      object.setHostNames(new BStr(parent != null ? parent.getName() : ""), new BStr(this.getClass().getName()));
    }
  }
}
