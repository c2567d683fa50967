package com.jniwrapper.win32.automation;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.ole.impl.IOleCommandTargetImpl;
import com.jniwrapper.win32.ole.impl.IOleObjectImpl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import winhost.SampleDocument;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OleContainerTest {
    static Frame frame;

    /** Records what the container asks of its caller's handlers. */
    static class Handlers implements PrintHandler, FileOperationsHandler {
        final List<String> calls = new CopyOnWriteArrayList<String>();
        final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        boolean inPreview;
        String saveTo;

        void record(String call) {
            calls.add(call);
            threads.add(Thread.currentThread());
        }

        /** Waits for the file handlers, which run on threads of their own. */
        List<String> awaitCalls(int fileCalls) throws InterruptedException {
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
        public void startPrintPreview() { calls.add("preview"); inPreview = true; }
        public void exitPrintPreview() { calls.add("exit preview"); inPreview = false; }
        public void print() { calls.add("print"); }
        public void createNew() { record("new"); }
        public void open() { record("open"); }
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

    static OleContainer showContainer(Handlers handlers) {
        OleContainer container = new OleContainer();
        frame.add(container);
        frame.validate();
        container.setPrintDocumentHandler(handlers);
        container.setFileOperationsHandler(handlers);
        return container;
    }

    static SampleDocument newestDocument() {
        return (SampleDocument) SampleDocument.SERVER.getInstances().peek();
    }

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
        handlers.saveTo = folder.resolve("report.doc").toString();
        OleContainer container = showContainer(handlers);
        container.createObject("Sample.Document");
        new ScriptingAutomation(container.getOleObject()).setProperty("Title", "Quarterly");
        exec(container, 3);
        assertEquals("[save null]", handlers.awaitCalls(1).toString());
        container.save(true);
        container.destroyObject();

        OleContainer reader = showContainer(new Handlers());
        reader.createObject(new File(handlers.saveTo));
        assertEquals("Quarterly", new ScriptingAutomation(reader.getOleObject()).getProperty("Title"));
        assertEquals(container.getCurrentDocumentType(), reader.getCurrentDocumentType());

        File text = folder.resolve("plain.txt").toFile();
        Files.write(text.toPath(), "no compound document".getBytes());
        assertThrows(ComException.class, () -> reader.createObject(text));
        frame.remove(container);
        frame.remove(reader);
    }

    @Test
    void insertedObjectIsLeftOpen() {
        OleContainer container = showContainer(new Handlers());
        assertThrows(IllegalStateException.class, () -> container.doVerb(-1));
        assertThrows(IllegalArgumentException.class, () -> container.insertObject(null));

        IOleObjectImpl object = new IOleObjectImpl();
        ComFunctions.coCreateInstance(CLSID.createFromProgID("Sample.Document"), null, new ClsCtx(1), object);
        container.insertObject(object);
        SampleDocument document = newestDocument();
        assertNotNull(document.clientSite);
        container.destroyObject();
        assertFalse(document.closed);
        assertFalse(object.isNull());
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
        assertEquals("[new, open, preview, print, save null]", new TreeSet<String>(handlers.awaitCalls(3)).toString());
        container.destroyObject();
        assertEquals("exit preview", handlers.calls.get(handlers.calls.size() - 1));
        assertFalse(handlers.inPreview);
        frame.remove(container);
    }
}
