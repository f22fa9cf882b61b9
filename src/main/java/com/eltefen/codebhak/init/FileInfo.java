package com.eltefen.codebhak.init;

/**
 * A database file name and its size on the server (Content-Length, -1 when unknown).
 */
public class FileInfo {

    private final String name;
    /**
     * Size in bytes as the server reported it; -1 means unknown and must not be compared as a
     * size.
     */
    private final long size;

    public FileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
