package com.jniwrapper.win32.ole.types;

import com.jniwrapper.Structure;

/**
 * FORMATETC: a data format. Only named in signatures: nothing here reads its members.
 */
public class FormatEtc extends Structure {
}
