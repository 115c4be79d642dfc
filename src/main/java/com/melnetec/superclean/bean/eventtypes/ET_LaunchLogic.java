/*
 * Event-bus message for the launch screen with an integer task id; only TASKID_FINISH_PAGE is
 * defined here.
 */
package com.melnetec.superclean.bean.eventtypes;

/**
 * Splash-screen event; TASKID_FINISH_PAGE closes the splash.
 */
public class ET_LaunchLogic {
    public static final int TASKID_FINISH_PAGE = 1;

    public int taskId;

    public ET_LaunchLogic(int taskId) {
        this.taskId = taskId;
    }
}
