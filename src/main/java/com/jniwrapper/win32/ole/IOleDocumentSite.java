package com.jniwrapper.win32.ole;

import com.jniwrapper.win32.com.IUnknown;

/**
 * The site of a document object, which the document asks to activate it.
 */
public interface IOleDocumentSite extends IUnknown {
}
