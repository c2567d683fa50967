package com.jniwrapper.win32;

import com.jniwrapper.Function;
import com.jniwrapper.Library;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the function objects of one Windows library. A name that the library does not export is
 * looked up again with the W or A suffix, by {@link #isUnicode()}.
 */
public class WinFunctionCache {
    private final Library library;
    private final Map<String, Function> functions = new HashMap<String, Function>();
    private boolean unicode = true;

    public WinFunctionCache(String libraryName) {
        library = new Library(libraryName);
    }

    public Function getFunction(String name) {
        Function function = find(name);
        if (function == null) {
            function = find(name + (isUnicode() ? "W" : "A"));
        }
        if (function == null) {
            throw new UnsatisfiedLinkError("Function " + name + " is not found");
        }
        return function;
    }

    private synchronized Function find(String name) {
        if (!functions.containsKey(name)) {
            try {
                functions.put(name, library.getFunction(name));
            } catch (UnsatisfiedLinkError e) {
                functions.put(name, null);
            }
        }
        return functions.get(name);
    }

    public boolean isUnicode() {
        return unicode;
    }

    public void setUnicode(boolean unicode) {
        this.unicode = unicode;
    }
}
