package com.melnetec.superclean.bean.eventtypes;

/**
 * The user cancelled a payment.
 */
public class PayFailEvent {
}
