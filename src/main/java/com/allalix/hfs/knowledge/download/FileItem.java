package com.allalix.hfs.knowledge.download;

/**
 * A downloaded paper file: its file name, last-modified time, the numbered folder it lies in and its path.
 */
public class FileItem {
    private final String name;
    private final long time;
    private final int index;
    private final String path;

    public FileItem(String name, long time, int index, String path) {
        this.name = name;
        this.time = time;
        this.index = index;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }
}
