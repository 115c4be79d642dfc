// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.pay;

import android.app.Activity;

public class PayHelper {

    public static void pay(Activity activity, String payData, int payWay) {
    }
}
