/*
 * Tests OleContainer inside one shared AWT frame against the sample document server. The tests
 * cover creating, replacing, inserting and destroying objects, a save and reload through a file,
 * and routing commands to the handlers. They also cover in-place activation and resizing, focus
 * and activation messages, and the parking of the document window when the container is removed.
 * Handlers records every call the container makes back to the test. Each test adds its own
 * container to the frame and removes it at the end.
 */
package com.jniwrapper.win32.automation;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.ole.impl.IOleCommandTargetImpl;
import com.jniwrapper.win32.ole.impl.IOleObjectImpl;
import com.jniwrapper.win32.ui.User32;
import com.jniwrapper.win32.ui.WindowTools;
import com.jniwrapper.win32.ui.Wnd;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import winhost.SampleDocument;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OleContainerTest {
    /**
     * Shown once before all tests and disposed after them. Every test must remove its container,
     * or the next test's layout includes it.
     */
    static Frame frame;

    /** Records what the container asks of its caller's handlers. */
    static class Handlers implements PrintHandler, FileOperationsHandler {
        /**
         * These are concurrent lists because the file handlers add to them from threads of their
         * own while the test thread reads them.
         */
        final List<String> calls = new CopyOnWriteArrayList<String>();
        final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        boolean inPreview;
        String saveTo;

        /**
         * Only the file handlers go through record. So threads counts file calls alone, and that
         * is the count awaitCalls compares with its argument.
         */
        void record(String call) {
            calls.add(call);
            threads.add(Thread.currentThread());
        }

        /** Waits for the file handlers, which run on threads of their own. */
        List<String> awaitCalls(int fileCalls) throws InterruptedException {
            // Polls up to 500 times at 10 ms, about five seconds, until the expected number of
            // file-handler threads is recorded. It then joins each thread for up to five seconds,
            // so their calls are complete. If the count is never reached the list is still
            // returned, and the assertion on it fails.
            for (int i = 0; i < 500 && threads.size() < fileCalls; i++) {
                Thread.sleep(10);
            }
            for (Thread thread : threads) {
                thread.join(5000);
            }
            return calls;
        }

        public void setContainer(OleContainer container) { }
        public boolean isInPrintPreview() { return inPreview; }
        /**
         * The preview and print handlers add to calls without a thread, so awaitCalls never waits
         * for them.
         */
        public void startPrintPreview() { calls.add("preview"); inPreview = true; }
        public void exitPrintPreview() { calls.add("exit preview"); inPreview = false; }
        public void print() { calls.add("print"); }
        public void createNew() { record("new"); }
        public void open() { record("open"); }
        /**
         * Returns saveTo, which stays null unless the test sets a path.
         */
        public String save(String currentFile) { record("save " + currentFile); return saveTo; }
    }

    @BeforeAll
    static void showFrame() {
        frame = new Frame();
        frame.setSize(400, 300);
        frame.setVisible(true);
    }

    @AfterAll
    static void disposeFrame() {
        frame.dispose();
    }

    /**
     * Adds and lays out the container before anything else, so it is displayable by the time a
     * test creates an object in it. One Handlers instance serves as both print and file handler.
     */
    static OleContainer showContainer(Handlers handlers) {
        OleContainer container = new OleContainer();
        frame.add(container);
        frame.validate();
        container.setPrintDocumentHandler(handlers);
        container.setFileOperationsHandler(handlers);
        return container;
    }

    /**
     * The tests rely on peek returning the document created by the call just before.
     */
    static SampleDocument newestDocument() {
        return (SampleDocument) SampleDocument.SERVER.getInstances().peek();
    }

    /**
     * Reaches the container's command target through its client site's queryInterface. It runs the
     * command with a null group, options and arguments, then releases the reference that
     * queryInterface added.
     */
    static void exec(OleContainer container, int command) {
        IOleCommandTargetImpl target = new IOleCommandTargetImpl();
        container.getOleClientSite().queryInterface(target.getIID(), target);
        target.exec(null, new Int32(command), null, null, null);
        target.release();
    }

    @Test
    void createdObjectIsSitedAndNamed() {
        OleContainer container = showContainer(new Handlers());
        container.createObject("Sample.Document");
        SampleDocument document = newestDocument();
        assertFalse(container.getOleObject().isNull());
        assertNotNull(container.getOleClientSite());
        assertEquals(CLSID.createFromProgID("Sample.Document"), container.getCurrentDocumentType());
        assertEquals(frame.getName(), document.containerApp);
        assertNotNull(document.clientSite);
        assertNotNull(document.adviseSink);

        // Creating a second object replaces the first. The old document is closed, its advise sink
        // and client site are dropped and its wrapper becomes null, while the new document gets
        // its own client site.
        container.createObject(CLSID.createFromProgID("Sample.Document"));
        assertTrue(document.closed);
        assertTrue(document.isNull());
        assertNull(document.adviseSink);
        assertNull(document.clientSite);
        assertNotNull(newestDocument().clientSite);
        frame.remove(container);
    }

    @Test
    void documentRoundTripsThroughAFile(@TempDir Path folder) throws Exception {
        Handlers handlers = new Handlers();
        // The save handler hands back this path. A fresh document has no file yet, so the handler
        // is asked with null, as the next assertion expects.
        handlers.saveTo = folder.resolve("report.doc").toString();
        OleContainer container = showContainer(handlers);
        container.createObject("Sample.Document");
        new ScriptingAutomation(container.getOleObject()).setProperty("Title", "Quarterly");
        exec(container, 3);
        assertEquals("[save null]", handlers.awaitCalls(1).toString());
        // save(true) is what writes the document. A second container then opens the file and must
        // report the same Title and document type.
        container.save(true);
        container.destroyObject();

        OleContainer reader = showContainer(new Handlers());
        reader.createObject(new File(handlers.saveTo));
        assertEquals("Quarterly", new ScriptingAutomation(reader.getOleObject()).getProperty("Title"));
        assertEquals(container.getCurrentDocumentType(), reader.getCurrentDocumentType());

        File text = folder.resolve("plain.txt").toFile();
        Files.write(text.toPath(), "no compound document".getBytes());
        // A file that is not a compound document makes createObject throw ComException rather than
        // create an object.
        assertThrows(ComException.class, () -> reader.createObject(text));
        frame.remove(container);
        frame.remove(reader);
    }

    @Test
    void insertedObjectIsLeftOpen() {
        OleContainer container = showContainer(new Handlers());
        // doVerb with no object throws IllegalStateException, and inserting null throws
        // IllegalArgumentException.
        assertThrows(IllegalStateException.class, () -> container.doVerb(-1));
        assertThrows(IllegalArgumentException.class, () -> container.insertObject(null));

        IOleObjectImpl object = new IOleObjectImpl();
        ComFunctions.coCreateInstance(CLSID.createFromProgID("Sample.Document"), null, new ClsCtx(1), object);
        // An object that the caller created and inserted stays open after destroyObject. The
        // document is not closed and the caller's wrapper is not nulled, unlike the objects that
        // createObject made in the first test.
        container.insertObject(object);
        SampleDocument document = newestDocument();
        assertNotNull(document.clientSite);
        container.destroyObject();
        assertFalse(document.closed);
        assertFalse(object.isNull());
        frame.remove(container);
    }

    @Test
    void focusableSetAfterDisplayStillLetsTheContainerBeRemoved() {
        OleContainer container = showContainer(new Handlers());
        // The test passes if removing the container after this late call throws nothing.
        container.setObjectFocusable(true);
        frame.remove(container);
    }

    @Test
    void commandsReachTheHandlers() throws InterruptedException {
        Handlers handlers = new Handlers();
        OleContainer container = showContainer(handlers);
        container.createObject("Sample.Document");
        for (int command : new int[]{2, 1, 3, 5, 6, 7}) {
            exec(container, command);
        }
        // The TreeSet sorts the calls because the file handlers finish in any order. awaitCalls(3)
        // waits for the three recorded file calls: new, open and save.
        assertEquals("[new, open, preview, print, save null]", new TreeSet<String>(handlers.awaitCalls(3)).toString());
        container.destroyObject();
        // Destroying the object while print preview is on must end the preview last of all.
        assertEquals("exit preview", handlers.calls.get(handlers.calls.size() - 1));
        assertFalse(handlers.inPreview);
        frame.remove(container);
    }

    /**
     * Calls a user32 function by name and reads its result as an unsigned 32-bit word, which
     * serves for handles and booleans alike.
     */
    static long user32(String function, Parameter... args) {
        UInt32 result = new UInt32();
        User32.getInstance().getFunction(function).invoke(result, args);
        return result.getValue();
    }

    /**
     * Polls for about five seconds, then asserts. The effects checked here arrive on another
     * thread after the test's own call returns.
     */
    static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Returns once the loop has handled what was posted before. */
    static void drainLoop() {
        OleMessageLoop.addAction(() -> { }, true);
        OleMessageLoop.addAction(() -> { }, true);
    }

    @Test
    void activatedDocumentFollowsTheContainer() throws InterruptedException {
        OleContainer container = showContainer(new Handlers());
        container.createObject("Sample.Document");
        container.doVerb(-1);
        SampleDocument document = newestDocument();
        // After doVerb the document is UI-active, and its window is a visible child of the
        // container's native window.
        assertTrue(document.uiActive);
        assertEquals(WindowTools.getWindowHandle(container), user32("GetParent", new Handle(document.window)));
        assertEquals(1, user32("IsWindowVisible", new Handle(document.window)));

        container.uiDeactivate();
        assertFalse(document.frameActive);
        container.uiActivate();
        assertTrue(document.frameActive);

        // The resize reaches the document asynchronously, so the test polls until the document
        // window's right and bottom edges match the container's new width and height.
        frame.setSize(420, 330);
        frame.validate();
        Rect rect = new Rect();
        awaitTrue(() -> user32("GetWindowRect", new Handle(document.window), rect) == 1
                && rect.getRight() == container.getWidth() && rect.getBottom() == container.getHeight());
        // A container that was never added to a frame reports a 300 by 200 rectangle.
        assertEquals(new Rectangle(300, 200), new OleContainer().getContainerBounds());

        // In-place deactivation destroys the document window, which then reads as 0. After that,
        // uiDeactivate no longer clears frameActive.
        container.inPlaceDeactivate();
        assertEquals(0, document.window);
        container.uiDeactivate();
        assertTrue(document.frameActive);
        container.destroyObject();
        frame.remove(container);
    }

    @Test
    void focusKeysAndParkingReachTheDocument() throws InterruptedException {
        Handlers handlers = new Handlers();
        OleContainer container = new OleContainer();
        // Set before the container is added, so that a WM_SETFOCUS on the frame can pass focus
        // into the document window.
        container.setObjectFocusable(true);
        frame.add(container);
        frame.validate();
        container.setFileOperationsHandler(handlers);
        container.createObject("Sample.Document");
        container.doVerb(-1);
        SampleDocument document = newestDocument();

        new Wnd(document.window).postMessage(0x102, 0x13, 0); // WM_CHAR Ctrl+S
        assertEquals("[save null]", handlers.awaitCalls(1).toString());

        Wnd frameWindow = new Wnd(frame);
        // With wParam 0 the frame's activation turns the document's frameActive off, and with 1 it
        // turns it back on.
        frameWindow.postMessage(6, 0, 0); // WM_ACTIVATE, towards no window
        awaitTrue(() -> !document.frameActive);
        frameWindow.postMessage(6, 1, 0);
        awaitTrue(() -> document.frameActive);
        // Focus is cleared first, so GetFocus can only equal the document window if the container
        // moved focus there.
        user32("SetFocus", new Handle());
        frameWindow.postMessage(7, 0, 0); // WM_SETFOCUS
        awaitTrue(() -> user32("GetFocus") == document.window);

        frame.remove(container);
        // Removing the container parks the document window under HWND_MESSAGE. That handle is -3,
        // and read as an unsigned 32-bit word it is 0xFFFFFFFD.
        assertEquals(0xFFFFFFFDL, user32("GetParent", new Handle(document.window))); // HWND_MESSAGE
        frameWindow.postMessage(6, 0, 0);
        // After the loop has drained, frameActive must still be true: a parked document no longer
        // follows the frame's activation.
        drainLoop();
        assertTrue(document.frameActive);

        frame.add(container);
        frame.validate();
        // Adding the container again moves the document window back under the container's new
        // native window.
        assertEquals(WindowTools.getWindowHandle(container), user32("GetParent", new Handle(document.window)));
        container.destroyObject();
        frame.remove(container);
    }
}
