package com.melnetec.superclean.bean.eventtypes;

/**
 * A payment completed.
 */
public class PaySuccessEvent {
}
