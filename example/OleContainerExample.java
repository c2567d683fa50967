/*
 * Shows an OleContainer in an AWT frame and fills it with a document: the file given as the first
 * argument when that file exists, or else a new Sample.Document. It then reads, sets and rereads
 * the document's Title through ScriptingAutomation. With a file argument, it posts a keystroke to
 * the document's window and waits on a latch that the FileOperationsHandler's save releases. After
 * that it saves the container to the path the handler returned. The print handler only logs.
 */
import com.jniwrapper.UInt;
import com.jniwrapper.win32.automation.FileOperationsHandler;
import com.jniwrapper.win32.automation.OleContainer;
import com.jniwrapper.win32.automation.PrintHandler;
import com.jniwrapper.win32.automation.ScriptingAutomation;
import com.jniwrapper.win32.ui.User32;
import com.jniwrapper.win32.ui.WindowTools;
import com.jniwrapper.win32.ui.Wnd;

import java.awt.Frame;
import java.io.File;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * Shows a document in an OleContainer: a new Sample.Document, or the file named on the command
 * line; sets and reads its Title; with a file, presses Ctrl+S in the document and saves there.
 */
public class OleContainerExample {
    public static void main(String[] args) throws Exception {
        // Made absolute, so the path that the save handler hands back to the container is a full
        // path.
        final File file = args.length > 0 ? new File(args[0]).getAbsoluteFile() : null;
        // Counted down once by the save handler; the main thread waits on it after posting the
        // keystroke, so container.save runs only after the document has asked to save.
        final CountDownLatch saveAsked = new CountDownLatch(1);
        Frame frame = new Frame("OleContainer example");
        OleContainer container = new OleContainer();
        frame.add(container);
        frame.setSize(480, 320);
        frame.setVisible(true);
        container.setFileOperationsHandler(new FileOperationsHandler() {
            public void setContainer(OleContainer container) { }
            public void createNew() { System.out.println("asked for a new document"); }
            public void open() { System.out.println("asked to open a document"); }
            public String save(String currentFile) {
                System.out.println("asked to save " + currentFile + "; saving to " + file);
                saveAsked.countDown();
                // With no file argument this returns null, which per FileOperationsHandler keeps
                // the document's current file.
                return file == null ? null : file.getPath();
            }
        });
        container.setPrintDocumentHandler(new PrintHandler() {
            public void setContainer(OleContainer container) { }
            public boolean isInPrintPreview() { return false; }
            public void startPrintPreview() { System.out.println("asked for a print preview"); }
            public void exitPrintPreview() { }
            public void print() { System.out.println("asked to print"); }
        });

        // A file argument that does not exist yet still gets a new Sample.Document here, and the
        // keystroke and save below still run with that path.
        if (file != null && file.exists()) {
            container.createObject(file);
        } else {
            container.createObject("Sample.Document");
        }
        System.out.println("document type " + container.getCurrentDocumentType());
        ScriptingAutomation automation = new ScriptingAutomation(container.getOleObject());
        System.out.println("Title was: " + automation.getProperty("Title"));
        automation.setProperty("Title", "Shown at " + new Date());
        System.out.println("Title is: " + automation.getProperty("Title"));

        container.doVerb(-1);
        Wnd document = new Wnd();
        // GetWindow writes its result into document, starting from the container's own native
        // window with relationship code 5; if it finds nothing, the printout shows 0x0.
        User32.getInstance().getFunction("GetWindow").invoke(document, new Wnd(WindowTools.getWindowHandle(container)), new UInt(5));
        System.out.println("document window 0x" + Long.toHexString(document.getValue()) + " in the container");

        if (file != null) {
            document.postMessage(0x102, 0x13, 0); // WM_CHAR Ctrl+S, as a user would press it
            // There is no timeout: if the document never calls the save handler, main blocks here.
            saveAsked.await();
            Thread.sleep(200); // the container takes the file name once the handler returns
            container.save(true);
            System.out.println("saved " + file.length() + " bytes");
        }
        container.destroyObject();
        frame.dispose();
        // System.exit ends the process regardless of the frame or other threads still running.
        System.exit(0);
    }
}
