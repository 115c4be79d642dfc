/*
 * Event-bus message carrying a single integer type for scan progress.
 */
package com.melnetec.superclean.bean.eventtypes;

/**
 * Scan progress event; type 1 means the junk scan has finished.
 */
public class ScanEvent {
    public int type;

    public ScanEvent(int type) {
        this.type = type;
    }
}
