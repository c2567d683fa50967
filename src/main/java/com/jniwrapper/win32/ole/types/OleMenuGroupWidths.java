package com.jniwrapper.win32.ole.types;

import com.jniwrapper.Structure;

/**
 * OLEMENUGROUPWIDTHS: the menu groups of a shared menu. Only named in signatures: nothing here reads its members.
 */
public class OleMenuGroupWidths extends Structure {
}
