package com.jniwrapper.win32.ole.types;

import com.jniwrapper.Structure;

/**
 * STGMEDIUM: a medium that holds data. Only named in signatures: nothing here reads its members.
 */
public class StgMedium extends Structure {
}
