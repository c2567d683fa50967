/*
 * Stand-in for the native-call core: a C structure whose members are laid out in one block of the
 * simulated memory, each aligned to the smaller of its own alignment and the packing.
 */
package com.jniwrapper;

import winhost.Memory;

public class Structure extends Parameter {
    private Parameter[] members = new Parameter[0];
    private long[] offsets = new long[0];
    private int length;
    private int alignment = 1;

    protected void init(Parameter[] members) {
        init(members, (short) 8);
    }

    /** Lays the members out in a new block, keeping their values. */
    protected void init(Parameter[] members, short pack) {
        long[] offsets = new long[members.length];
        int offset = 0;
        int alignment = 1;
        for (int i = 0; i < members.length; i++) {
            int align = Math.max(1, Math.min(members[i].getAlignment(), pack));
            alignment = Math.max(alignment, align);
            offset = (offset + align - 1) / align * align;
            offsets[i] = offset;
            offset += members[i].getLength();
        }
        this.length = (offset + alignment - 1) / alignment * alignment;
        this.alignment = alignment;
        this.members = members;
        this.offsets = offsets;
        long block = Memory.alloc(length);
        for (int i = 0; i < members.length; i++) {
            if (members[i].isAllocated() && members[i].getLength() > 0) {
                Memory.copy(members[i].getAddress(), block + offsets[i], members[i].getLength());
            }
        }
        bind(block);
    }

    public int getLength() {
        return length;
    }

    protected int getAlignment() {
        return alignment;
    }

    protected void bind(long address) {
        super.bind(address);
        for (int i = 0; i < members.length; i++) {
            members[i].bind(address + offsets[i]);
        }
    }
}
