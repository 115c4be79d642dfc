package com.melnetec.superclean.bean.eventtypes;

/**
 * A payment could not be started.
 */
public class PayErrorEvent {
}
