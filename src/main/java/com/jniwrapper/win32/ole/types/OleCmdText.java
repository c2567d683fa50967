package com.jniwrapper.win32.ole.types;

import com.jniwrapper.Structure;

/**
 * OLECMDTEXT: a command's name or status text. Only named in signatures: nothing here reads its members.
 */
public class OleCmdText extends Structure {
}
