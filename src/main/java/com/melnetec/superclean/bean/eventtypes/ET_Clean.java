/*
 * Event-bus message carrying one integer task id. Screens override the base classes'
 * onEventMainThread to react to it.
 */
package com.melnetec.superclean.bean.eventtypes;

/**
 * Clean-related event. Besides these constants, the raw ids 600-609 are the alarm and feature ids
 * (600 battery, 601 temperature, 602 RAM, 604 storage, 605 red packet, 606 net speed, 607 WeChat
 * media, 609 fixed icon).
 */
public class ET_Clean {
    public static final int TASKID_REFRESH = 1;
    public static final int TASKID_CLOSE_MENU = 2;
    public static final int TASKID_SHOW_CLEAN_BTN = 3;
    public static final int TASKID_REFRESH_SELECT_SIZE = 4;

    public int taskId;

    public ET_Clean(int taskId) {
        this.taskId = taskId;
    }
}
