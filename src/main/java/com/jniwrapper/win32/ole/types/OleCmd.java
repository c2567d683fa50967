package com.jniwrapper.win32.ole.types;

import com.jniwrapper.Structure;

/**
 * OLECMD: a command and its state. Only named in signatures: nothing here reads its members.
 */
public class OleCmd extends Structure {
}
