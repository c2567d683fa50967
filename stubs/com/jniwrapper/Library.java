/*
 * Stand-in for the native-call core: a DLL, here the Windows stand-in class winhost.<Name>, whose
 * exports are its public static methods long Name(long[] args).
 */
package com.jniwrapper;

public class Library {
    private final String name;

    public Library(String name) {
        this.name = name;
    }

    public Function getFunction(String functionName) {
        try {
            Class host = Class.forName("winhost." + Character.toUpperCase(name.charAt(0)) + name.substring(1));
            return new Function(host.getMethod(functionName, long[].class));
        } catch (ReflectiveOperationException e) {
            throw new UnsatisfiedLinkError(name + " has no export " + functionName);
        }
    }
}
