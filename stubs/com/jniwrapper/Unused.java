/*
 * Stand-in for the native-call core: reserved room the size of the given parameter.
 */
package com.jniwrapper;

public class Unused extends Parameter {
    private final Parameter parameter;

    public Unused(Parameter parameter) {
        this.parameter = parameter;
    }

    public int getLength() {
        return parameter.getLength();
    }

    protected int getAlignment() {
        return parameter.getAlignment();
    }
}
