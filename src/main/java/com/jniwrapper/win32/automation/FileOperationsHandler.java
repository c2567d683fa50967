package com.jniwrapper.win32.automation;

/**
 * Makes, opens and saves the document of an {@link OleContainer} when the document asks for it.
 * The container's caller hands one in with setFileOperationsHandler.
 */
public interface FileOperationsHandler {
    void setContainer(OleContainer container);

    void createNew();

    void open();

    /**
     * Returns the file to save to, or null to keep the current one.
     */
    String save(String currentFile);
}
