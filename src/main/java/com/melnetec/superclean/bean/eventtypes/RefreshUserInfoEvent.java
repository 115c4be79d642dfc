package com.melnetec.superclean.bean.eventtypes;

/**
 * The user's data changed; screens redraw it from the stored user.
 */
public class RefreshUserInfoEvent {
}
