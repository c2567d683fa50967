/*
 * Mirrors the Win32 DISPPARAMS structure: a pointer to the argument array, a pointer to the array
 * of named-argument DISPIDs, then their two counts.
 */
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;

/**
 * The DISPPARAMS structure: the arguments of an automation call, and the DISPIDs of the named
 * ones.
 */
public class DispParams extends Structure {
    private Pointer args = new Pointer(null);
    private Pointer namedArgs = new Pointer(null);
    private UInt argCount = new UInt();
    private UInt namedArgCount = new UInt();

    /**
     * The empty form has both pointers null and both counts 0, for a call with no arguments.
     */
    public DispParams() {
        init(new Parameter[]{args, namedArgs, argCount, namedArgCount});
    }

    public DispParams(Parameter[] args, Parameter[] namedArgs) {
        this.args.setReferencedObject(new ComplexArray(args));
        this.namedArgs.setReferencedObject(new ComplexArray(namedArgs));
        // The counts follow the array lengths: two arguments, one of them named, give 2 and 1.
        // Both arrays are dereferenced here, so neither may be null.
        argCount.setValue(args.length);
        namedArgCount.setValue(namedArgs.length);
        init(new Parameter[]{this.args, this.namedArgs, argCount, namedArgCount});
    }
}
