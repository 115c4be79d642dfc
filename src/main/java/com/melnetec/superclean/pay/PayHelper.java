/*
 * Routes an order by pay way. Only PAY_WAY_ALIPAY starts a channel, with a new AlipayPayer on each
 * call; any other value posts PayErrorEvent at once.
 */
package com.melnetec.superclean.pay;

import android.app.Activity;

import com.melnetec.superclean.bean.eventtypes.PayErrorEvent;

import org.greenrobot.eventbus.EventBus;

/** Picks the payment channel for the server's pay way; WeChat pay has no SDK in this app. */
public class PayHelper {
    public static final int PAY_WAY_ALIPAY = 4097;

    public static void pay(Activity activity, String payData, int payWay) {
        if (payWay != PAY_WAY_ALIPAY) {
            EventBus.getDefault().post(new PayErrorEvent());
            return;
        }
        new AlipayPayer(activity).startPay(payData);
    }
}
