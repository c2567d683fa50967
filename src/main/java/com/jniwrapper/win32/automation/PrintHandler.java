package com.jniwrapper.win32.automation;

/**
 * Prints the document of an {@link OleContainer} and runs its print preview, when the document
 * asks for it. The container's caller hands one in with setPrintDocumentHandler.
 */
public interface PrintHandler {
    void setContainer(OleContainer container);

    boolean isInPrintPreview();

    void startPrintPreview();

    void exitPrintPreview();

    void print();
}
