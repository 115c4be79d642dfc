/*
 * A channel receives the order through startPay and is freed with release.
 */
package com.melnetec.superclean.pay;

/** One payment channel: starts paying an order string; the outcome goes out as Pay*Event. */
public interface PayCallback {

    void startPay(String orderInfo);

    void release();
}
