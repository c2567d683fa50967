/*
 * Describes the OLEINPLACEFRAMEINFO members in native order and has only setters. Java code fills
 * the structure for a native caller to read, and nothing here reads the values back.
 */
package com.jniwrapper.win32.ole.types;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.win32.Handle;

/**
 * The OLEINPLACEFRAMEINFO structure: what a container tells an object activated in place about
 * its frame.
 */
public class OleInplaceFrameInfo extends Structure {
    private UInt cb = new UInt();
    private UInt fMDIApp = new UInt();
    private Handle hwndFrame = new Handle();
    private Handle haccel = new Handle();
    private UInt cAccelEntries = new UInt();

    public OleInplaceFrameInfo() {
        // The order of this array fixes the native layout. The constructor leaves cb unset, so a
        // caller that needs it to hold the structure size must call setCb, for example with
        // getLength().
        init(new Parameter[]{cb, fMDIApp, hwndFrame, haccel, cAccelEntries});
    }

    public void setCb(long cb) {
        this.cb.setValue(cb);
    }

    public void setFMDIApp(int mdiApp) {
        fMDIApp.setValue(mdiApp);
    }

    public void setHwndFrame(int hwndFrame) {
        this.hwndFrame.setValue(hwndFrame);
    }

    public void setHaccel(int haccel) {
        this.haccel.setValue(haccel);
    }

    public void setCAccelEntries(int accelEntries) {
        cAccelEntries.setValue(accelEntries);
    }
}
