/*
 * Holds one audio file for a list. Path, display name, size and creation time are fixed at
 * construction; only the tick flag changes as the user selects rows.
 */
package com.melnetec.superclean.bean;

/**
 * An audio file row; the tick state lives here so select-all and delete read it.
 */
public class AudioFileBean {
    private final String path;
    private final String name;
    private final long size;
    private final long createTime;
    /**
     * Starts false, so every new row is unticked until a tap or select-all sets it.
     */
    private boolean check;

    public AudioFileBean(String path, String name, long size, long createTime) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.createTime = createTime;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
